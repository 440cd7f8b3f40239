/*
 * Fills a KMineFragment's four service fields by looking each service up through ARouter
 * navigation by its interface class. The fragment's code dereferences these fields with !!, so
 * inject must run before it uses them.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.base.service.MessageService
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `KMineFragment$$ARouter$$Autowired` : ISyringe {

     private var serializationService: SerializationService? = null


     override fun inject(target : Any?) {
         serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
         // The target must be a KMineFragment, or this cast throws. The serialization service is
         // fetched and kept here, but it is not handed to the fragment.
         val substitute = target as KMineFragment
         substitute.securityService = ARouter.getInstance().navigation(SecurityService::class.java)
          substitute.appService = ARouter.getInstance().navigation(AppService::class.java)
          substitute.messageService = ARouter.getInstance().navigation(MessageService::class.java)
          substitute.accountService = ARouter.getInstance().navigation(AccountService::class.java)
     }
 }
