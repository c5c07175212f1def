/*
 * Result callback for Firebase reads in FDatabaseService, with one onSuccess overload per result
 * kind: a sentence, a sample sentence, a notice, a version number, a list, or no value.
 */
package telmelix.net.talkjapanese.firebase;

import telmelix.net.talkjapanese.datamodel.NoticeVo;
import telmelix.net.talkjapanese.datamodel.Sample_SentenceVo;
import telmelix.net.talkjapanese.datamodel.SentenceVo;

import java.util.ArrayList;

public interface FDatabaseCallback
{
    void onSuccess(SentenceVo sentenceVo);
    void onSuccess(Sample_SentenceVo sample_sentenceVo);
    void onSuccess(NoticeVo noticeVo);
    void onSuccess(long firebaseDbVersion);
    void onError();
    void onSuccess();
    <T> void onSuccess(ArrayList<T> returnValue);

}
