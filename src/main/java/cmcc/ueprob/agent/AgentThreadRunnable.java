/*
 * Runs on a worker thread to hand one JSON record and its context to the shared agent, which
 * checks the record for commands and writes it to the file cache.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import org.json.JSONObject;

/**
 * 构造用于写缓存的线程类
 */
final class AgentThreadRunnable implements Runnable {

    private static final Object m_Object = new Object();
    private UEProbAgent m_UEProbAgent = UEProbAgent.mstatic_Agent;
    private JSONObject m_JSON;
    private Context m_Context;

    public AgentThreadRunnable(UEProbAgent eProbAgent, Context paramContext, JSONObject paramJSONObject) {
        this.m_Context = paramContext;
        this.m_JSON = paramJSONObject;
    }

    @Override
    public void run() {
        try {
            // The lock is static, so runs from different instances never write the cache at the
            // same time.
            synchronized (m_Object) {
                this.m_UEProbAgent.UEProbAgentThread_CheckCommandAndWriteFileCache(this.m_Context, this.m_JSON);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the thread ends normally.
            Utilities.Log_Exception("Exception occurred when sending message.", e);
        }
    }
}
