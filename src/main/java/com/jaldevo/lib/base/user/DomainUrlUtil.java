/*
 * Sets the service base URLs held in CommonConstants fields and saves them in the private "domain"
 * SharedPreferences so a later start can restore them. setDomainUrl takes the server's name-to-URL
 * list and saves each valid pair. It also writes the matching fields through changeValue and marks
 * the store with SUCCESS "Y". A null or empty list instead applies the built-in defaults and marks
 * the store "N". getDomainUrl returns false and changes nothing unless that marker is present and
 * not "N"; otherwise it reapplies each stored URL and uses the default for any missing name.
 */
package com.jaldevo.lib.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.service.CommonConstants;

import java.lang.reflect.Field;
import java.util.List;

public final class DomainUrlUtil {

    /**
     * Example: an entry named gateway with URL X sets BASE_URL to X + "/tng-boot/md/emsg/",
     * BASE_URL_V2 to X + "/zqt/" and BASE_URL_OTHER to X + "/". Each of the other four names maps
     * to one field with a trailing slash. For a non-empty list, fields whose name is absent keep
     * the value they already had.
     */
    public static void setDomainUrl(Context context, List<DomainUrlData> urlData) {
        if (urlData != null && urlData.size() > 0) {
            SharedPreferences sp = context.getSharedPreferences("domain", context.MODE_PRIVATE);
            SharedPreferences.Editor domainEditor = sp.edit();
            // clear() removes entries saved from an earlier list, so names the server no longer
            // sends are not restored by getDomainUrl. The editor applies the clear before the puts
            // at commit.
            domainEditor.clear();
            for (int i = 0; i < urlData.size(); i++) {
                // Entries with a null or empty name or a null or empty URL are skipped. Unknown
                // names are still saved but change no field.
                if (urlData.get(i).getProjectName() != null && !StringUtils.isEmpty(urlData.get(i).getProjectName())
                        && !StringUtils.isEmpty(urlData.get(i).getProjectUrl())) {
                    domainEditor.putString(urlData.get(i).getProjectName(), urlData.get(i).getProjectUrl());
                    if (urlData.get(i).getProjectName().equals("gateway")) {
                        DomainUrlUtil.changeValue("BASE_URL", urlData.get(i).getProjectUrl() + "/tng-boot/md/emsg/");
                        DomainUrlUtil.changeValue("BASE_URL_V2", urlData.get(i).getProjectUrl() + "/zqt/");
                        DomainUrlUtil.changeValue("BASE_URL_OTHER", urlData.get(i).getProjectUrl() + "/");
                    } else if (urlData.get(i).getProjectName().equals("message.app")) {
                        DomainUrlUtil.changeValue("BASE_URL_MESSAGE_APP", urlData.get(i).getProjectUrl() + "/");
                    } else if (urlData.get(i).getProjectName().equals("gov.auth")) {
                        DomainUrlUtil.changeValue("BASE_URL_GOV_AUTH", urlData.get(i).getProjectUrl() + "/");
                    } else if (urlData.get(i).getProjectName().equals("details.app")) {
                        DomainUrlUtil.changeValue("BASE_URL_DETAILS_APP", urlData.get(i).getProjectUrl() + "/");
                    } else if (urlData.get(i).getProjectName().equals("api.efs")) {
                        DomainUrlUtil.changeValue("BASE_URL_API_EFS", urlData.get(i).getProjectUrl() + "/");
                    }
                }
            }
            // SUCCESS is "Y" even when every entry was skipped; getDomainUrl then falls back to
            // the default for each name.
            domainEditor.putString("SUCCESS", "Y");
            // commit() writes synchronously before returning; its boolean result is not checked.
            domainEditor.commit();
        } else {
            // The fields get the defaults, and the store is cleared and marked "N", so the next
            // getDomainUrl call returns false without touching any field.
            DomainUrlUtil.changeValue("BASE_URL", "https://gateway.provider.example/tng-boot/md/emsg/");
            DomainUrlUtil.changeValue("BASE_URL_V2", "https://gateway.provider.example/zqt/");
            DomainUrlUtil.changeValue("BASE_URL_OTHER", "https://gateway.provider.example/");
            DomainUrlUtil.changeValue("BASE_URL_MESSAGE_APP", "https://message.app.portal.example/");
            DomainUrlUtil.changeValue("BASE_URL_GOV_AUTH", "https://gov-authorize.provider.example/");
            DomainUrlUtil.changeValue("BASE_URL_DETAILS_APP", "https://details.app.portal.example/");
            DomainUrlUtil.changeValue("BASE_URL_API_EFS", "https://api-efs.provider.example/");
            SharedPreferences sp = context.getSharedPreferences("domain", context.MODE_PRIVATE);
            SharedPreferences.Editor domainEditor = sp.edit();
            domainEditor.clear();
            domainEditor.putString("SUCCESS", "N");
            domainEditor.commit();
        }
    }

    public static boolean getDomainUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("domain", context.MODE_PRIVATE);
        String success = sp.getString("SUCCESS", null);
        // A missing marker means no setDomainUrl call has committed yet, so the CommonConstants
        // fields are left exactly as they are.
        if (StringUtils.isEmpty(success)) {
            return false;
        } else if (!StringUtils.isEmpty(success) && success.equals("N")) {
            return false;
        } else {
            // Each of the five names is restored independently: a missing or empty stored URL
            // brings back the default for that name only.
            String gateway = sp.getString("gateway", null);
            if (!StringUtils.isEmpty(gateway)) {
                DomainUrlUtil.changeValue("BASE_URL", gateway + "/tng-boot/md/emsg/");
                DomainUrlUtil.changeValue("BASE_URL_V2", gateway + "/zqt/");
                DomainUrlUtil.changeValue("BASE_URL_OTHER", gateway + "/");
            } else {
                DomainUrlUtil.changeValue("BASE_URL", "https://gateway.provider.example/tng-boot/md/emsg/");
                DomainUrlUtil.changeValue("BASE_URL_V2", "https://gateway.provider.example/zqt/");
                DomainUrlUtil.changeValue("BASE_URL_OTHER", "https://gateway.provider.example/");
            }
            String messageApp = sp.getString("message.app", null);
            if (!StringUtils.isEmpty(messageApp)) {
                DomainUrlUtil.changeValue("BASE_URL_MESSAGE_APP", messageApp + "/");
            } else {
                DomainUrlUtil.changeValue("BASE_URL_MESSAGE_APP", "https://message.app.portal.example/");
            }
            String govAuth = sp.getString("gov.auth", null);
            if (!StringUtils.isEmpty(govAuth)) {
                DomainUrlUtil.changeValue("BASE_URL_GOV_AUTH", govAuth + "/");
            } else {
                DomainUrlUtil.changeValue("BASE_URL_GOV_AUTH", "https://gov-authorize.provider.example/");
            }
            String detailsApp = sp.getString("details.app", null);
            if (!StringUtils.isEmpty(detailsApp)) {
                DomainUrlUtil.changeValue("BASE_URL_DETAILS_APP", detailsApp + "/");
            } else {
                DomainUrlUtil.changeValue("BASE_URL_DETAILS_APP", "https://details.app.portal.example/");
            }
            String apiEfs = sp.getString("api.efs", null);
            if (!StringUtils.isEmpty(apiEfs)) {
                DomainUrlUtil.changeValue("BASE_URL_API_EFS", apiEfs + "/");
            } else {
                DomainUrlUtil.changeValue("BASE_URL_API_EFS", "https://api-efs.provider.example/");
            }
            return true;
        }
    }

    // Overwrites a field of CommonConstants by reflection; failures are ignored
    public static void changeValue(String key, String value) {
        try {
            // getDeclaredField looks only at fields declared by CommonConstants itself, not
            // inherited ones; the new instance is the target handed to Field.set.
            CommonConstants constant = new CommonConstants();
            Class c1 = constant.getClass();
            Field f1 = c1.getDeclaredField(key);
            f1.setAccessible(true);
            f1.set(constant, value);
        } catch (Exception e) {

        }
    }

}
