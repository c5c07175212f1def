/*
 * Implements every FDatabaseCallback method as an empty body, so FDatabaseService's anonymous
 * subclasses override only the outcomes they handle; their super calls do nothing.
 */
package telmelix.net.talkjapanese.firebase;

import telmelix.net.talkjapanese.datamodel.NoticeVo;
import telmelix.net.talkjapanese.datamodel.Sample_SentenceVo;
import telmelix.net.talkjapanese.datamodel.SentenceVo;

import java.util.ArrayList;

public class FDatabaseCallbackAdapter implements FDatabaseCallback
{
    @Override
    public void onSuccess(NoticeVo noticeVo) {

    }

    @Override
    public void onSuccess(SentenceVo sentenceVo) {

    }

    @Override
    public void onSuccess(Sample_SentenceVo sample_sentenceVo) {

    }

    @Override
    public void onSuccess(long firebaseDbVersion) {

    }

    @Override
    public void onError() {

    }

    public void onSuccess()
    {

    }

    /**
     * setenceDbUpdate receives the sentence list here and casts it back to SentenceVo.
     */
    @Override
    public <T> void onSuccess(ArrayList<T> returnValue) {

    }
}
