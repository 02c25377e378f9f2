/*
 * Declares save, list and clear operations for search history grouped by a type string.
 */
package com.jaldevo.common.gov.db.search;

import java.util.List;

public interface SearchRepository {

    void insertHisIntoDB(String type,String search);

    List<String> getHisSearch(String type);

    int deleteAll(String type);
}
