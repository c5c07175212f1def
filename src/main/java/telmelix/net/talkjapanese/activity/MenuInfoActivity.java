/*
 * Shows a horizontal list of other apps fetched from a remote JSON endpoint, with a back button
 * that closes the screen. onCreate starts a background task first and then builds the RecyclerView
 * and its adapter. The task parses the response into App_info items in arrayList. On the main
 * thread it then hands that list to the adapter. The running app's own package is left out of the
 * list.
 */
package telmelix.net.talkjapanese.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.adapter.AppInfoListAdapter;
import telmelix.net.talkjapanese.common.UrlString;
import telmelix.net.talkjapanese.datamodel.App_info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 개발자 App정보 화면
 */
public class MenuInfoActivity extends BaseActivity {
    private final String TAG=MenuInfoActivity.class.getSimpleName();

    private String APP_INFO_URL ="http://apps.example/app/app_info.php";
    private Button back;

    private Context context;

    /**
     * Filled only by the background task and read in onPostExecute; AsyncTask makes the background
     * writes visible to the main thread at that point.
     */
    private ArrayList<App_info> arrayList=new ArrayList<>();
    private AppInfoListAdapter mAppInfoListAdapter = null;
    private RecyclerView appInfo_ListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        context=this;

        back = findViewById(R.id.Btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuInfoActivity.this.finish();
            }
        });

        // The task is started before the adapter exists. This works because onPostExecute is
        // delivered on the main thread and cannot run until this onCreate has returned with the
        // adapter assigned below.
        new getAppInfoFromServerTask().execute();


        mAppInfoListAdapter=new AppInfoListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        appInfo_ListView=findViewById(R.id.appInfo_ListView);
        appInfo_ListView.setAdapter(mAppInfoListAdapter);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        appInfo_ListView.setLayoutManager(linearLayoutManager) ;

        appInfo_ListView.setHasFixedSize(true);










    }




    /**
     * Returns true only when the response parses and its result field equals "success". Any
     * exception, including a missing key, yields false, and false never reaches the adapter.
     */
    private class getAppInfoFromServerTask extends AsyncTask<String, Void, Boolean> {



        @Override
        protected Boolean doInBackground(String... params) {
            String result=null ;
            try {
                String response = UrlString.getStringFromUrl(APP_INFO_URL, true, null);
                JSONObject jsonObject =new JSONObject(response);
                result=jsonObject.getString("result");
                Log.d(TAG,"[APP_INFO] "+result);
                if(result.equals("success")){
                    // app_info is read as a string and parsed again. The server may therefore send
                    // either an embedded JSON array or a string holding one.
                    JSONArray app_info = new JSONArray(jsonObject.getString("app_info"));


                    for(int i=0;i<app_info.length();i++){
                        JSONObject appObject=app_info.getJSONObject(i);
                        App_info item=new App_info();
                        item.set_id(appObject.getInt("_id"));
                        item.setApp_name(appObject.getString("app_name"));
                        item.setApp_name_us(appObject.getString("app_name_us"));
                        item.setApp_img_url(appObject.getString("app_img_url"));
                        item.setApp_package(appObject.getString("app_package"));
                        item.setApp_date(appObject.getString("app_date"));

                        // For one specific package the image URL has every "dashboard" substring
                        // replaced by "dashboard_black", so a path ending in dashboard.png ends in
                        // dashboard_black.png.
                        if(item.getApp_package().equals("com.example.bikemeter")) item.setApp_img_url(item.getApp_img_url().replace("dashboard","dashboard_black"));
                        // Entries whose package equals this app's own are dropped, so the list
                        // shows only other apps.
                        if(!context.getPackageName().equals(item.getApp_package())) arrayList.add(item);
                    }

                    return true;

                }




            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // On false, nothing is passed to the adapter.
            if(success){
                mAppInfoListAdapter.update(arrayList);

            }
        }

    }




}
