/*
 * Pairs a group heading with its list of search strings; SearchPresenter builds one for hot
 * searches.
 */
package com.torriNo.coursesearch.bean;

import java.util.List;

public class SearchBean {
   public String typeStr;
   public List<String> itemSearchs;

   public SearchBean(String typeStr, List<String>itemSearchs){
      this.typeStr = typeStr;
      this.itemSearchs = itemSearchs;
   }
}
