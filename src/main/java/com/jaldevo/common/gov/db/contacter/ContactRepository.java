package com.jaldevo.common.gov.db.contacter;

import com.jaldevo.common.gov.db.contacter.data.FreqContactData;

import java.util.List;

/**
 * 联系人console
 */

public interface ContactRepository {

    /**
     * 插入一个联系人
     */
    void insertFreqContactIntoDB(FreqContactData contact);

    /**
     * 获取全部联系人
     */
    List<FreqContactData> getFreqContactFromDB();

    /**
     * 删除联系人
     * @param userId id
     */
    int deleteContactById(String userId);
}
