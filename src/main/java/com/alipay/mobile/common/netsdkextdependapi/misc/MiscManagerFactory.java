/*
 * Lazily creates a single MiscManagerFactory on the base bean factory. newDefaultBean loads the
 * implementation registered under the misc manager service name through InnerMiscUtil.
 * newBackupBean supplies a plain MiscManagerAdapter.
 */
package com.alipay.mobile.common.netsdkextdependapi.misc;

import com.alipay.mobile.common.netsdkextdependapi.AbstraceExtBeanFactory;
import com.alipay.mobile.common.netsdkextdependapi.BeanServiceConstants;
import com.alipay.mobile.common.netsdkextdependapi.InnerMiscUtil;

/**
 * Misc管理器创建工厂
 */
public class MiscManagerFactory extends AbstraceExtBeanFactory<MiscManager> {

    private static MiscManagerFactory instance =null;
    private MiscManagerFactory(){

    }

    /**
     * 构造单例实例
     * @return MiscManagerFactory，非空
     */
    public static final MiscManagerFactory getInstance(){
        if(instance!=null){
            return instance;
        }
        // Double-checked creation: the unlocked check skips locking once the factory exists, and
        // the check repeated under the lock stops two racing threads from each building one.
        synchronized (MiscManagerFactory.class){
            if(instance!=null){
                return  instance;
            }
            instance=new MiscManagerFactory();
        }
        return instance;
    }

    @Override
    protected MiscManager newDefaultBean() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The loading errors declared on this method are not caught here; they propagate to the
        // base factory.
        return InnerMiscUtil.newDefaultBean(BeanServiceConstants.miscManagerServiceName,MiscManager.class);
    }

    @Override
    protected MiscManager newBackupBean() {
        return new MiscManagerAdapter();
    }

}
