package com.caldabex.apparena.android.action.article;

import java.util.List;

/**
 * Package-private data holder; cateIds and cateVos describe the same chosen tags, once as ids and
 * once as ArticleTag objects.
 */
class ArticleInfo {

    public String id;// 文章id
    public String userId;// 用户id
    public String clientId;// 客户端id
    public String officialId;// 公众号id
    public String title;// 标题
    public String content;// 类容
    public String description;// 描述
    public int privateShareFlag;// 是否分享给粉丝
    public int state;// 状态
    public int cate;// 文章分类
    public String cateName;// 文章分类名称
    public String coverImg;// 封面图片
    public String addTime;// 添加时间
    public String updateTime;// 修改时间
    public String url;// 跳转url
    public List<Integer> cateIds;// 选择的标签 id集合
    public List<ArticleTag> cateVos;// 选择的标签列表
    public String companyCode;// 企业编号
    public String shopCode;// 店铺编号
}
