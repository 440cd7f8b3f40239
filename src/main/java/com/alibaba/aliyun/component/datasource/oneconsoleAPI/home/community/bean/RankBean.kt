package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean

import java.io.Serializable

/**
 * 社区排行榜列表时，模型对象
 */
class RankBean : Serializable {
    /**
     * id
     */
    var id: Int = 0

    /**
     * 标题
     */
    var title: String = ""


    /**
     * 查看链接
     */
    var link: String = ""


    /**
     * 发布时间
     */
    var publishTime: Long = 0

    /**
     * 封面图链接
     */
    var coverUrl: String = ""

    /**
     * 作者
     */
    var author: Author? = null


    /**
     * 评论数
     */
    var commentCount: Int = 0


    /**
     * 查看数
     */
    var viewCount: Int = 0


    /**
     * 查看数（展示文本）
     */
    var readableViewCount: String = ""


    /**
     * 课时数
     */
    var lessonCount: Int = 0

    /**
     * 成员数
     */
    var memberCount: Int = 0


}
