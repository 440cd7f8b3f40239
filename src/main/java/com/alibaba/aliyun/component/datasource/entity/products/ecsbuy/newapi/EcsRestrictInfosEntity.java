/*
 * Restriction tables, one per option kind, each a two-level map from string keys to a semantics
 * entry with its list of values. Every map starts as an empty HashMap, so lookups and puts work
 * before any data is stored. clear empties the maps in place rather than replacing them, so anyone
 * holding a reference to one of these maps sees it emptied too.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.HashMap;
import java.util.Map;

public class EcsRestrictInfosEntity {
    /**
     * Looked up by an outer and then an inner string key; the inner map yields a semantics entry
     * whose values list holds the strings for that pair.
     */
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> datadisk_category = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> instance_generation = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> datadisk_size = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> default_instance_type = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> iooptimized = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> default_generation = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> datadisk_totalsize = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> instance_type_family = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> vm_bandwidth = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> default_bandwidth = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> systemdisk_category = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> instance_type = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> systemdisk_size = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> vm_web_type = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> vm_iz = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();
    public Map<String, Map<String,EcsBaseValueSemanticsEntity>> vm_iz_name = new HashMap<String, Map<String,EcsBaseValueSemanticsEntity>>();

    /**
     * Empties all sixteen maps but keeps the map objects themselves, so the fields stay non-null
     * unless someone assigned null to them directly.
     */
    public void clear(){
        // Each map is checked for null on its own because the fields are public and can be
        // reassigned; a null field is skipped, not recreated, so it stays null after clear.
        if(datadisk_category != null){
            datadisk_category.clear();
        }
        if(instance_generation != null){
            instance_generation.clear();
        }
        if(datadisk_size != null){
            datadisk_size.clear();
        }
        if(default_instance_type != null){
            default_instance_type.clear();
        }
        if(iooptimized != null){
            iooptimized.clear();
        }
        if(default_generation != null){
            default_generation.clear();
        }
        if(datadisk_totalsize != null){
            datadisk_totalsize.clear();
        }
        if(instance_type_family != null){
            instance_type_family.clear();
        }
        if(vm_bandwidth != null){
            vm_bandwidth.clear();
        }
        if(default_bandwidth != null){
            default_bandwidth.clear();
        }
        if(systemdisk_category != null){
            systemdisk_category.clear();
        }
        if(instance_type != null){
            instance_type.clear();
        }
        if(systemdisk_size != null){
            systemdisk_size.clear();
        }
        if(vm_web_type != null){
            vm_web_type.clear();
        }
        if(vm_iz != null){
            vm_iz.clear();
        }
        // Last map in the list; a newly added field needs its own block here, or clear will leave
        // its entries in place.
        if(vm_iz_name != null){
            vm_iz_name.clear();
        }
    }

}
