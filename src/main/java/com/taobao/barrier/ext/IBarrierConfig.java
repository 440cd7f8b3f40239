/*
 * Supplies a tag, a Properties set and the names of disabled barriers, and declares three property
 * key constants.
 */
package com.taobao.barrier.ext;

import java.util.Properties;

public interface IBarrierConfig {
    
    String getTag();
    
    Properties getProperties();
    
    String[] getDisabledBarrierNames();
    
    String PROPERTY_VERBOSE_LOG = "hurdle.verbose_log";
    String PROPERTY_DUMP_FILE = "hurdle.dump_file";
    String PROPERTY_MAGIC_MIRROR = "hurdle.magic_mirror";
    
}
