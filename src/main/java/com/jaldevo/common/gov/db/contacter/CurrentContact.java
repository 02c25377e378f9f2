/*
 * Lazily creates one shared CurrentContact whose save and load calls forward to a
 * ContactRepository, by default a DefaultContactRepository over the shared BriteDatabase. The
 * database is read only at the first getCurrentFreqContact call, so
 * DBConstants.createBriteDatabase must have run before then.
 */
package com.jaldevo.common.gov.db.contacter;

import com.jaldevo.common.gov.db.DBConstants;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人操作类
 */

public class CurrentContact {
    private static CurrentContact currentContact;
    private Build build;

    private CurrentContact(Build build) {
        this.build = build;
    }

    /** 获取常用联系人对象 */
    public static CurrentContact getCurrentFreqContact() {
        if (currentContact == null) {
            currentContact = new CurrentContact.Build()
                .contactRepository(new DefaultContactRepository(DBConstants.getBriteDatabase()))
                .build();
        }
        return currentContact;
    }

    /** 保存一个联系人数据 */
    public void saveContactIntoDB(FreqContactData contact) {
        // A CurrentContact built without a repository turns saves into no-ops and loads into an
        // empty list.
        if (null != build.contactRepository) {
            build.contactRepository.insertFreqContactIntoDB(contact);
        }
    }

    /** 加载数据 */
    public List<FreqContactData> getContactFromDB() {
        if (null != build.contactRepository) {
            // Passes on null from the repository when its cursor is null or reading fails.
            return build.contactRepository.getFreqContactFromDB();
        }
        return new ArrayList<>();
    }

    /**
     * builder.
     */
    public static class Build {
        private ContactRepository contactRepository;

        public Build contactRepository(ContactRepository contactRepository) {
            this.contactRepository = contactRepository;
            return this;
        }

        public CurrentContact build() {
            return new CurrentContact(this);
        }

    }
}
