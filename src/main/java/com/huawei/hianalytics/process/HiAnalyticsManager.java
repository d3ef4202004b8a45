/*
 * A static front end over the HiAnalyticsCore singleton that reads and changes its shared state:
 * the context, the tagInstances map of named instances, and instanceEx. Most setters treat a null
 * context as the SDK not being initialised yet, so they log a warning and return without changing
 * anything. setCustomPkgName works the other way round and is accepted only while the context is
 * still null, so it has to be called before initialisation. Checked input goes to ParamChecker
 * first, and the result is stored in AppConfig or PreferenceConfig.
 */
package com.huawei.hianalytics.process;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.TagInstance;
import com.huawei.hianalytics.AppConfig;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.HiAnalyticsCore;
import com.huawei.hianalytics.ParamChecker;
import com.huawei.hianalytics.log.LogTag;
import com.huawei.hianalytics.UuidUtil;
import com.huawei.hianalytics.DataManagerSwitch;
import com.huawei.hianalytics.PreferenceConfig;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsManager
{
    public static final String TAG = LogTag.get(HiAnalyticsManager.class);
    
    /**
     * Returns false for a null tag and otherwise reports whether an instance exists for that tag.
     */
    public static boolean getInitFlag(String inputTag)
    {
        HiAnalyticsCore core = HiAnalyticsCore.getInstance();
        boolean isInit = false;
        if (inputTag == null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "getInitFlag() tag Can't be null.");
            return false;
        }
        HiLog.i(HiAnalyticsCore.TAG, "HiAnalyticsDataManager.getInitFlag(String tag) is execute.TAG: " + inputTag);
        // The reserved tag "_instance_ex_tag" is never a key in tagInstances, so for it the check
        // looks at whether instanceEx has been set instead.
        if ("_instance_ex_tag".equals(inputTag))
        {
            if (core.instanceEx != null)
            {
                return true;
            }
        }
        else
        {
            isInit = core.tagInstances.containsKey(inputTag);
        }
        return isInit;
    }
    
    public static void setAppid(String appid)
    {
        HiAnalyticsCore core = HiAnalyticsCore.getInstance();
        HiLog.i(HiAnalyticsCore.TAG, "HiAnalyticsDataManager.setAppid(String appid) is execute.");
        Context context = core.context;
        if (context == null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "sdk is not init");
            return;
        }
        // The pattern allows one leading letter, digit or underscore followed by at most 255 more
        // characters, so an appId can be no longer than 256 characters. The checked value, not the
        // raw argument, is what gets stored.
        String checkedAppid = ParamChecker.checkString("appID", appid, "[a-zA-Z0-9_][a-zA-Z0-9. _-]{0,255}", context.getPackageName());
        AppConfig.getInstance().commonConfig.appId = checkedAppid;
    }
    
    public static void clearCachedData()
    {
        HiAnalyticsCore core = HiAnalyticsCore.getInstance();
        HiLog.i(HiAnalyticsCore.TAG, "clearCachedData() is execute.");
        if (core.context == null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "clearCachedData() sdk is not init");
            return;
        }
        // Cached data is cleared only when the data manager switch is open, and then for every
        // registered tag through that tag's own handler.
        if (DataManagerSwitch.INSTANCE.isOpen())
        {
            HiLog.i(HiAnalyticsCore.TAG, "HiAnalyticsDataManager.clearCachedData() All Tags is execute.");
            if (core.tagInstances.size() > 0)
            {
                for (TagInstance tagInstance : core.tagInstances.values())
                {
                    tagInstance.handler.clearCacheDataByTag();
                }
            }
        }
    }
    
    @Deprecated
    public static void setUnusualDataIgnored(boolean isUnusualDataIgnored)
    {
        HiAnalyticsCore.getInstance();
        HiLog.i(HiAnalyticsCore.TAG, "HiAnalyticsDataManager.setHandlerAbnormalData is execute.");
        PreferenceConfig.setUnusualDataIgnored(isUnusualDataIgnored);
    }
    
    public static void setCacheSize(int defaultCacheMaxSize)
    {
        HiAnalyticsCore core = HiAnalyticsCore.getInstance();
        HiLog.i(HiAnalyticsCore.TAG, "HiAnalyticsDataManager.setSPCacheSize is execute.");
        if (core.context == null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "sdk is not init");
            return;
        }
        // The size is stored only after the SDK has been initialised, and it passes through
        // ParamChecker.checkRange first.
        PreferenceConfig.setCacheSize(ParamChecker.checkRange(defaultCacheMaxSize, 10, 5));
    }
    
    public static List<String> getAllTags()
    {
        // The keys are copied into a new list, so the caller can change the result without
        // touching the core's tag map.
        return new ArrayList<>(HiAnalyticsCore.getInstance().tagInstances.keySet());
    }
    
    public static HiAnalyticsInstance getInstanceByTag(String tagStr)
    {
        return HiAnalyticsCore.getInstance().findInstance(tagStr);
    }
    
    public static HiAnalyticsInstanceEx getInstanceEx()
    {
        return HiAnalyticsCore.getInstance().instanceEx;
    }
    
    public static void setCustomPkgName(String customPkgName)
    {
        if (HiAnalyticsCore.getInstance().context != null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "sdk is init,Must before init");
            return;
        }
        // An empty name, or one longer than 256 characters (for example 257), is rejected with
        // only a warning in the log.
        if (!TextUtils.isEmpty(customPkgName) && customPkgName.length() <= 256)
        {
            PreferenceConfig.setCustomPkgName(customPkgName);
            return;
        }
        HiLog.w(HiAnalyticsCore.TAG, "customPkgName check failed");
    }
    
    @Deprecated
    public static void openAegisRandom(boolean isOpenAegisRandom)
    {
        HiLog.sw(TAG, "HiAnalyticsManager.openAegisRandom is Deprecated");
    }
    
    public static String createUUID(Context context)
    {
        HiAnalyticsCore.getInstance();
        if (context == null)
        {
            HiLog.sw(HiAnalyticsCore.TAG, "createUUID context is null");
            // A null context gives an empty string rather than null.
            return "";
        }
        return UuidUtil.createUuid(context);
    }
}
