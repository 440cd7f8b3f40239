package com.alibaba.aliyun.biz.home.ai

import android.os.Bundle
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The assistant on a screen of its own (/app/ai): the same [AIAssistantFragment] as the main tab,
 * which reads its prompt, url, bizScene and keyboard extras from this activity's intent.
 */
@Route(path = "/app/ai")
class AIAssistantActivity : AliyunBaseActivity() {

    /** The assistant page this screen shows; the page's bridge (AIAgent) drives its input and header. */
    lateinit var aiFragment: AIAssistantFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_assistant)
        if (savedInstanceState == null) {
            aiFragment = AIAssistantFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, aiFragment)
                .commit()
        } else {
            aiFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as AIAssistantFragment
        }
    }
}
