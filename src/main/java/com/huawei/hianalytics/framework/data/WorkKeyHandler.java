package com.huawei.hianalytics.framework.data;

import com.huawei.hianalytics.core.crypto.HexUtil;
import com.huawei.hianalytics.core.crypto.RsaCipher;
import com.huawei.hianalytics.core.log.HiLog;

/**
 * One shared handler; its cache holds the work key, its encrypted form and the time of the last
 * update.
 */
public class WorkKeyHandler
{
    //two part:(1)the instance and its initialization operation ;(2)workKey update operation and cache set operation
    public static WorkKeyHandler instance = new WorkKeyHandler();
    
    public WorkKeyCache cache = new WorkKeyCache();
    
    private String fetchRsaPublicKey(final String authorAppId, final String packageName)
    {
        return ConfigManager.getInstance().getParameters().getRsaPublicKeyFromNetWork(authorAppId, packageName);
    }
    
    /**
     * The setters write to the enclosing handler's cache, not necessarily to the object they are
     * called on.
     */
    public class WorkKeyCache
    {
        //the time when workKey was last updated
        public long updateTime = 0L;
        
        public String encryptedKey;
        
        public String workKey;
        
        public void setWorkKey(final String workKey)
        {
            cache.workKey = workKey;
        }
        
        public void setUpdateTime(final long updateTime)
        {
            cache.updateTime = updateTime;
        }
        
        public void setEncryptedKey(final String encryptedKey)
        {
            cache.encryptedKey = encryptedKey;
        }
    }
    
    public static WorkKeyHandler getInstance()
    {
        return instance;
    }
    
    /**
     * @Function: getWorkKey
     * @Description: get workKey in cache
     * @return:String
     */
    public String getWorkKey()
    {
        return cache.workKey;
    }
    
    public static WorkKeyCache getCache(WorkKeyHandler workKeyHandler)
    {
        return workKeyHandler.cache;
    }
    
    /**
     * @Function: updateWorkKey
     * @Description: if workKey has not been created or workKey out of its active time,will create a new workKey using rpk and set it into cache
     * @input: String authorAppId
     * @input: String packageName
     * @return: void
     */
    public synchronized void updateWorkKey(final String authorAppId, final String packageName)
    {
        // Zero means no key has been created yet, so the first call always creates one.
        long recordTime = getUpdateTime();
        String rsaPublicKey = this.fetchRsaPublicKey(authorAppId, packageName);
        // With a null or empty public key nothing changes: the cache keeps its previous key and
        // time, and the problem is only logged.
        if (null != rsaPublicKey && !rsaPublicKey.isEmpty())
        {
            if (recordTime == 0L)
            {
                recordTime = System.currentTimeMillis();
                String workKey = HexUtil.initRandomKey(16);
                saveWorkKey(RsaCipher.encrypt(rsaPublicKey, workKey), workKey, recordTime);
            }
            else
            {
                //Compare the time difference time between the first time when key was set and the current time,return if it is lower than 12 hours,else reset workKey
                long presentTime = System.currentTimeMillis();
                // 43200000 ms is 12 * 60 * 60 * 1000, i.e. 12 hours.
                long difference = 43200000L;
                // The comparison is strict, so a key exactly 12 hours old is kept.
                if (presentTime - recordTime > difference)
                {
                    String workKey = HexUtil.initRandomKey(16);
                    // The new time is presentTime, so the next 12-hour window starts at this
                    // refresh.
                    saveWorkKey(RsaCipher.encrypt(rsaPublicKey, workKey), workKey, presentTime);
                }
            }
        }
        else
        {
            HiLog.sw("WorkKeyHandler", "get rsa pubkey config error");
        }
    }
    
    /**
     * @Function: saveWorkKey
     * @Description: save encrypted and unencrypted workKey and update-time into cache
     * @input: String encryptedKey
     * @input: String workKey
     * @input: long updateTime
     * @return: void
     */
    private void saveWorkKey(final String encryptedKey, final String workKey, final long updateTime)
    {
        cache.setWorkKey(workKey);
        cache.setEncryptedKey(encryptedKey);
        cache.setUpdateTime(updateTime);
    }
    
    /**
     * @Function: getUpdateTime
     * @Description: return the time when workKey was last updated, or 0 if it was never set
     * @return:long
     */
    public long getUpdateTime()
    {
        return cache.updateTime;
    }
    
    /**
     * @Function: getEncryptedWorkKey
     * @Description: return the encryptedKey in the cache
     * @return:String
     */
    public String getEncryptedWorkKey()
    {
        return cache.encryptedKey;
    }
}
