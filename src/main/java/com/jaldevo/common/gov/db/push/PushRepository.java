/*
 * Declares per-user storage for a push alias and device token.
 */
package com.jaldevo.common.gov.db.push;

public interface PushRepository {

    boolean isDeviceTokenExist(String userId);
    void savePushAlias(String userId);
    String getPushDeviceToken();
    void savePushDeviceToken(String userId);

}
