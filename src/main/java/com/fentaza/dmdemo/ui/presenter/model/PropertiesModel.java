package com.fentaza.dmdemo.ui.presenter.model;

import com.fentaza.dm.http.bean.UiComponent;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.websocket.bean.ProductCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PropertiesModel {

    /**
     * Returns displayed categories sorted by sort. Tag display "3" keeps a category only if it has
     * code ids; otherwise its tags are filtered to those with code ids, sorted, and the category
     * is kept only if some remain.
     */
    public ArrayList<ProductCategory> getCategoryList(){
        ArrayList<ProductCategory> categoryArrayList = new ArrayList<>();
        for(ProductCategory category : DMManager.getInstance().productionInfo.getProduct_category()){
            if(category.isDisplay()){
                if("3".equalsIgnoreCase(category.getTagDiplay())){
                    if(category.getCode_ids() != null && category.getCode_ids().size()> 0){
                        categoryArrayList.add(category);
                    }
                }else{

                    ArrayList<ProductCategory.Tags> tgs = new ArrayList<>();
                    for (ProductCategory.Tags tg : category.getTagsList()){
                        if(tg.getCode_ids() != null && tg.getCode_ids().size()> 0){
                            tgs.add(tg);
                        }
                    }
                    Collections.sort(tgs, new Comparator<ProductCategory.Tags>() {
                        @Override
                        public int compare(ProductCategory.Tags t1, ProductCategory.Tags t2) {
                            // Subtraction comparator; very large sort values of opposite sign
                            // could overflow and misorder.
                            return t1.getSort() - t2.getSort();
                        }
                    });
                    // Overwrites the tag list on the shared category object held by DMManager.
                    category.setTagsList(tgs);
                    if(category.getTagsList() != null && category.getTagsList().size()> 0){
                        categoryArrayList.add(category);
                    }
                }
            }
        }
        Collections.sort(categoryArrayList, new Comparator<ProductCategory>() {
            @Override
            public int compare(ProductCategory t1, ProductCategory t2) {
                return t1.getSort() - t2.getSort();
            }
        });
        return categoryArrayList;
    }

    /**
     * Returns the first component whose url contains path as a substring, or null when none does.
     */
    public UiComponent getComponentByPath(String path){
        List<UiComponent> mainDataList = DMLoginManager.getInstance().getMineDataList();
        for(UiComponent uiComponent:mainDataList){
            if(uiComponent.getUrl().contains(path)){
                return uiComponent;
            }
        }
        return null;
    }
}
