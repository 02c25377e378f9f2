/*
 * Lazily builds one shared search-history facade over a DefaultSearchRepository on the app's
 * BriteDatabase, and forwards save, read and clear calls for a search type to it. Each call is
 * skipped when the builder set no repository, with reads then returning a new empty list.
 */
package com.jaldevo.common.gov.db.search;

import com.jaldevo.common.gov.db.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class CurrentSearch {
    private Build build;
    private static CurrentSearch currentSearch;

    private CurrentSearch(Build build) {
        this.build = build;
    }

    public static CurrentSearch getSearch() {
        if (currentSearch == null) {
            currentSearch = new CurrentSearch.Build().contactRepository(new DefaultSearchRepository(DBConstants.getBriteDatabase())).build();
        }
        return currentSearch;
    }

    public void saveKeyToDB(String type, String search) {
        if (build.searchRepository != null) {
            build.searchRepository.insertHisIntoDB(type, search);
        }
    }

    public List<String> getHisSearch(String type) {
        if (build.searchRepository != null) {
            return build.searchRepository.getHisSearch(type);
        }
        return new ArrayList<>();

    }

    public void removeSearch(String type) {
        if (build.searchRepository != null) {
            build.searchRepository.deleteAll(type);
        }
    }

    /**
     * Builder whose contactRepository method sets the repository; build() hands the builder itself
     * to the instance, which reads searchRepository from it on every call.
     */
    public static class Build {
        private SearchRepository searchRepository;

        public CurrentSearch.Build contactRepository(SearchRepository searchRepository) {
            this.searchRepository = searchRepository;
            return this;
        }

        public CurrentSearch build() {
            return new CurrentSearch(this);
        }
    }
}
