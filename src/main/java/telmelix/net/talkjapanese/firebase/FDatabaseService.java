/*
 * Reads the app's Firebase Realtime Database nodes under talkjapanese and keeps the local SQLite
 * sentences in step with them. Each read registers a single-value listener, so its callback fires
 * once, and reports to an FDatabaseCallbackAdapter through onSuccess or onError. Sync runs in two
 * steps. First, firebaseDbUpdate compares the local version row with the remote DB_VERSION value;
 * when the remote one is higher, it stores that value locally and reports success. Then dbUpdate
 * or dbInit downloads SENTENCE and upserts each entry through DbAdapter. List results are handed
 * out as fields that the next read clears and refills.
 */
package telmelix.net.talkjapanese.firebase;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import telmelix.net.talkjapanese.datamodel.NoticeVo;
import telmelix.net.talkjapanese.datamodel.Sample_SentenceVo;
import telmelix.net.talkjapanese.datamodel.SentenceVo;
import telmelix.net.talkjapanese.datamodel.VersionVo;
import telmelix.net.talkjapanese.dbhandle.DbAdapter;
import telmelix.net.talkjapanese.dbhandle.DbHelper;

import java.util.ArrayList;

public class FDatabaseService
{
    private static final String TAG = FDatabaseService.class.getSimpleName();
    private DatabaseReference mDatabase;
    private Query notiQuery;
    private ArrayList<SentenceVo> mSentenceList;
    private ArrayList<Sample_SentenceVo> mSampleSentenceList;
    private ArrayList<NoticeVo> mNoticeList;

    private Context context;
    private DatabaseReference mNotifyDatabase;
    private DatabaseReference mSentenceDatabase;
    private DatabaseReference mSampleSentenceDatabase;
    private DatabaseReference mDbVersionDatabase;


    private DatabaseReference mUserDatabase;
    private DbAdapter dbAdapter;

    /**
     * Shared instance built lazily by getInstance. Being volatile, together with the second null
     * check under the lock, means concurrent first calls create one object. The constructor is
     * public, so direct construction bypasses this.
     */
    private static volatile FDatabaseService instance = null;

    public static FDatabaseService getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized (FDatabaseService.class)
            {
                if(instance == null)
                {
                    instance = new FDatabaseService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Child references are resolved once here and reused by every read; notiQuery keeps only the
     * entry with the greatest date child.
     */
    public FDatabaseService(Context context)
    {
        this.context = context;
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mSentenceList = new ArrayList<>();
        mSampleSentenceList = new ArrayList<>();
        mNoticeList = new ArrayList<>();

        mSentenceDatabase = mDatabase.child("talkjapanese").child("SENTENCE");
        mDbVersionDatabase = mDatabase.child("talkjapanese").child("DB_VERSION");
        mNotifyDatabase = mDatabase.child("talkjapanese").child("NOTICE");
        mUserDatabase = mDatabase.child("talkjapanese").child("USER");
        mSampleSentenceDatabase = mDatabase.child("talkjapanese").child("SAMPLE_SENTENCE");
        notiQuery = mNotifyDatabase.orderByChild("date").limitToLast(1);


        dbAdapter = new DbAdapter(context);
    }

    // returns a value in [min, max)
    public static int getRandomInteger(int max, int min) {
        // Example: max 5 and min 0 give Math.random() times 5 truncated, so 0 to 4; max equal to
        // min always returns min.
        double range = max - min;
        return (int) (Math.random() * range) + min;
    }

    /**
     * Throws IllegalArgumentException instead of silently wrapping when the long is outside the
     * int range.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Delivers one sample sentence chosen uniformly from the SAMPLE_SENTENCE children. It calls
     * onError when there are none or the read is cancelled.
     */
    public void getSampleData(final FDatabaseCallbackAdapter databaseCallback)
    {
        ValueEventListener postListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {

                long dataCount = dataSnapshot.getChildrenCount();
                int intValue = safeLongToInt(dataCount);

                // 0부터 intValue 숫자 중 randomNumber 생성
                int randomNumber = getRandomInteger(intValue,0);

                int i=0;

                // With zero children randomNumber is 0 but the loop has no iterations, so onError
                // is the only callback.
                if(dataCount==0)databaseCallback.onError();

                for(DataSnapshot postSnapshot: dataSnapshot.getChildren())
                {
                    // Walks the children, counting with i, until the randomNumber-th one; for
                    // example, 3 children and randomNumber 2 return the third.
                    if(randomNumber == i)
                    {
                        Sample_SentenceVo getSampleSentence = postSnapshot.getValue(Sample_SentenceVo.class);
                        Log.w(TAG, "loadPost:?" + " " + getSampleSentence.sentence);
                        // Only this overload receives the sample, and break stops the walk so
                        // exactly one success callback is made.
                        databaseCallback.onSuccess(getSampleSentence);
                        break;
                    }
                    i++;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                databaseCallback.onError();
            }
        };

        mSampleSentenceDatabase.addListenerForSingleValueEvent(postListener);
    }

    public void getSentenceData(final FDatabaseCallbackAdapter databaseCallback)
    {
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clears the shared list first so earlier results do not accumulate; the same list
                // object is passed to every callback.
                mSentenceList.clear();
                for(DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    SentenceVo getSentence = postSnapshot.getValue(SentenceVo.class);
                    mSentenceList.add(getSentence);

                    Log.w(TAG, "sentence loadPost:?" + " " + getSentence.sentence);
                }
                databaseCallback.onSuccess(mSentenceList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                databaseCallback.onError();
            }
        };
        mSentenceDatabase.addListenerForSingleValueEvent(postListener);
    }

    public void getDbVersionData(final FDatabaseCallbackAdapter databaseCallback)
    {
        ValueEventListener postListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The whole DB_VERSION node is mapped to one VersionVo, and only its version field
                // is reported.
                VersionVo getVersion = dataSnapshot.getValue(VersionVo.class);

                Log.w(TAG, "db loadPost:?" + " " + (getVersion.version));
                databaseCallback.onSuccess(getVersion.version);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                databaseCallback.onError();
            }
        };
        mDbVersionDatabase.addListenerForSingleValueEvent(postListener);
    }


    /**
     * Decides whether a sentence download is due. The local version row is read and the handle
     * closed before the remote read starts. Example: local 3 and remote 5 rewrite the row to 5 and
     * call onSuccess(). Local 5 and remote 5 call onError(), the same callback used for a failed
     * read.
     */
    public void firebaseDbUpdate(final FDatabaseCallbackAdapter firebseCallback)
    {
        Cursor senCursor = dbAdapter.select(DbHelper.Firebase_Table_Version);
        // Column 0 of the first row is the version value that onCreate seeds with 1.
        senCursor.moveToFirst();
        final long localDbVersion = senCursor.getInt(0);
        senCursor.close();
        dbAdapter.Close();

        // 파이어베이스 DB 버전

        Log.d(TAG,"DB_VERSION:" + localDbVersion);

        getDbVersionData(new FDatabaseCallbackAdapter()
        {

            @Override
            public void onSuccess(long firebaseDbVersion)
            {
                super.onSuccess(firebaseDbVersion);
                if(localDbVersion < firebaseDbVersion)
                {
                    // The local version is stored before any sentence is downloaded; the caller
                    // starts that download after onSuccess().
                    dbAdapter.dbVersionUpdate(localDbVersion, firebaseDbVersion);
                    firebseCallback.onSuccess();
                }
                else
                {
                    firebseCallback.onError();
                }
            }
            @Override
            public void onError()
            {
                super.onError();
                firebseCallback.onError();
            }
        });
    }


    /**
     * Forwards setenceDbUpdate's outcome unchanged.
     */
    public void dbUpdate(final FDatabaseCallbackAdapter firebseCallback)
    {
        setenceDbUpdate(new FDatabaseCallbackAdapter()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();
                firebseCallback.onSuccess();
            }

            @Override
            public void onError()
            {
                super.onError();
                firebseCallback.onError();
            }
        });
    }

    /**
     * Same path as dbUpdate: download and upsert every sentence, then report.
     */
    public void dbInit(final FDatabaseCallbackAdapter firebseCallback)
    {
        setenceDbUpdate(new FDatabaseCallbackAdapter()
        {
            @Override
            public void onSuccess()
            {
                super.onSuccess();
                firebseCallback.onSuccess();
            }

            @Override
            public void onError()
            {
                super.onError();
                firebseCallback.onError();
            }
        });
    }

    /**
     * Upserts each downloaded sentence by its text through DbAdapter.sentenceInsert, which opens
     * and closes the database per row. It then calls onSuccess() once; an empty list succeeds at
     * once without writes.
     */
    public void setenceDbUpdate(final FDatabaseCallbackAdapter databaseCallback)
    {
        getSentenceData(new FDatabaseCallbackAdapter()
        {
            @Override
            public void onSuccess(ArrayList returnValue)
            {
                super.onSuccess(returnValue);
                ArrayList<SentenceVo> sentenceVos = returnValue;
                for(SentenceVo vo : sentenceVos)
                {
                    Log.d(TAG,"FDB_SENTENCE: "+vo.sentence);
                    dbAdapter.sentenceInsert(vo);
                }
                databaseCallback.onSuccess();
            }
            @Override
            public void onError() {
                super.onError();
                databaseCallback.onError();
            }
        });
    }


    public void checkNotice(final FDatabaseCallbackAdapter databaseCallback)
    {
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // notiQuery limits the result to the latest notice by date, so the list holds at
                // most one entry; an empty node reports onError.
                mNoticeList.clear();
                for(DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    NoticeVo getNotice = postSnapshot.getValue(NoticeVo.class);
                    mNoticeList.add(getNotice);

                    Log.w(TAG, "loadPost:?" + " message " + getNotice.message);


                }

                if(mNoticeList.isEmpty())databaseCallback.onError();
                else databaseCallback.onSuccess(mNoticeList.get(0));

            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Log.w(TAG, "loadPost:onCancelled", databaseError.toException());
                databaseCallback.onError();
            }
        };

        notiQuery.addListenerForSingleValueEvent(postListener);
    }

}
