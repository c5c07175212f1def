/*
 * Lets the user write a title and message and hand them to an email app through an ACTION_SEND
 * intent, with a back button that finishes the screen. initView wires both buttons and the message
 * border to the activity's own onClick, which dispatches on the view id. A nested AsyncTask can
 * also send the same text as a map of fields to a remote suggestion endpoint and read its JSON
 * result.
 */
package telmelix.net.talkjapanese.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import telmelix.net.talkjapanese.R;
import telmelix.net.talkjapanese.common.UrlString;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuQuestionActivity extends BaseActivity implements View.OnClickListener {


    private String SUGGESTION_URL = "http://apps.example/suggestion/suggestion.php";

    Context context;
    Button back, sendQuestion;
    EditText title, message;
    LinearLayout messageBorder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        context = this;

        initView();

    }

    /**
     * Must run after setContentView, since every lookup reads the activity_question layout. The
     * activity itself is the single click listener for all three clickable views.
     */
    public void initView() {
        back = findViewById(R.id.Btn_back);
        back.setOnClickListener(this);
        sendQuestion = findViewById(R.id.sendQuestion);
        sendQuestion.setOnClickListener(this);

        title = findViewById(R.id.editText1);
        message = findViewById(R.id.editText2);

        messageBorder = findViewById(R.id.editText2Border);
        messageBorder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_back:
                MenuQuestionActivity.this.finish();
                break;
            // Tapping the bordered area around the message box moves focus into the box, so the
            // whole frame acts as the input target.
            case R.id.editText2Border:
                message.requestFocus();
                break;
            // The last case has no break; none is needed because no case follows it.
            case R.id.sendQuestion:
                send();
        }
    }

    //메일 보내기
    private void send() {
        Log.d("SEND","SEND EMAIL!"+title.getText().toString()+" "+message.getText().toString());
        // The text/plain type lets the system offer any app that accepts plain text. The recipient
        // goes in EXTRA_EMAIL as an array because that extra takes a list of addresses.
        Intent it = new Intent(Intent.ACTION_SEND);
        String[] emails = {"support@apps.example"};
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_EMAIL, emails);
        it.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
        // A newline is put before the body, so the message text starts on its second line.
        it.putExtra(Intent.EXTRA_TEXT, "\n" + message.getText().toString());
        startActivity(it);
    }



    /**
     * Sends a fixed category plus the current title and message as a map to getStringFromUrl. It
     * returns true when the JSON result field equals "success".
     */
    private class postQeustionServerTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Map<String, String> map = new HashMap<>();
            map.put("category", "일반");
            map.put("title", title.getText().toString());
            map.put("message", message.getText().toString());

            String result = null;
            try {
                String response = UrlString.getStringFromUrl(SUGGESTION_URL,false,map);
                JSONObject jsonObject =new JSONObject(response);
                result=jsonObject.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(result.equals("success")){
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            super.onPostExecute(bResult);
            Toast.makeText(context,"전송되었습니다.",Toast.LENGTH_SHORT).show();
        }
    }

}
