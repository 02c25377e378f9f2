package com.jaldevo.common.gov.db.push;

import com.jaldevo.common.gov.db.DBConstants;

/**
 * 推送参数操作类: the device token the push SDK gave at registration, kept in the database.
 */
public class CurrentPushParams {

    private static CurrentPushParams currentPushParams;
    private final PushRepository pushRepository;

    private CurrentPushParams(PushRepository pushRepository) {
        this.pushRepository = pushRepository;
    }

    public static CurrentPushParams getCurrentPushParams() {
        if (currentPushParams == null) {
            currentPushParams = new CurrentPushParams(new DefaultPushRepository(DBConstants.getBriteDatabase()));
        }
        return currentPushParams;
    }

    /** The saved device token, or "" before the push SDK has registered. */
    public String getDeviceToken() {
        String token = pushRepository.getPushDeviceToken();
        return token == null ? "" : token;
    }

    public void saveDeviceToken(String deviceToken) {
        if (!pushRepository.isDeviceTokenExist(deviceToken)) {
            pushRepository.savePushDeviceToken(deviceToken);
        }
    }
}
