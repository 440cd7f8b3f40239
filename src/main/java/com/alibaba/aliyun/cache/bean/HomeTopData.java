/*
 * Models a nested response as mutable objects: the top level keeps status text (code, message,
 * requestId) plus a DataBean, which holds paging counts, a RulesBean and a list of InfoListBean
 * entries, each of which can carry its own ExtsBean of key/title/type descriptors. Every class has
 * only a default constructor and plain getter/setter pairs, so an instance is built empty and then
 * filled through setters. No setter validates or copies its argument. The only logic is isSuccess,
 * which reads code each time it is called.
 */
package com.alibaba.aliyun.cache.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level envelope; every field starts null until its setter is called, and only code affects
 * isSuccess.
 */
public class HomeTopData implements Serializable {

    /**
     * Status code kept as a String; isSuccess treats exactly the text "200" as success, so values
     * such as " 200" or "0200" count as failure.
     */
    private String code;
    /**
     * Payload; stays null when never set, so callers of getData must check it before reaching
     * pageInfo or infoList.
     */
    private DataBean data;
    /**
     * dataExt and devMsg are typed Object, so any value can be stored and readers must test its
     * runtime type before casting.
     */
    private Object dataExt;
    private Object devMsg;
    private String message;
    private String requestId;

    /**
     * Payload body. Its ExtsBean is a different, empty class from the ExtsBean nested inside
     * InfoListBean, even though the simple names match.
     */
    public static class DataBean {

        /**
         * Refers to DataBean.ExtsBean, which has no fields, so this object carries nothing beyond
         * whether it is null.
         */
        private ExtsBean exts;
        private Integer id;
        private PageInfoBean pageInfo;
        private Object promotionId;
        private RulesBean rules;
        /**
         * getInfoList hands back this same list object, so changes made through the returned list
         * show up here; it is null rather than empty when never set.
         */
        private List<InfoListBean> infoList;

        public ExtsBean getExts() {
            return exts;
        }

        public Integer getId() {
            return id;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public Object getPromotionId() {
            return promotionId;
        }

        public RulesBean getRules() {
            return rules;
        }

        public void setExts(ExtsBean exts) {
            this.exts = exts;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setPromotionId(Object promotionId) {
            this.promotionId = promotionId;
        }

        public void setRules(RulesBean rules) {
            this.rules = rules;
        }

        public List<InfoListBean> getInfoList() {
            return infoList;
        }

        public void setInfoList(List<InfoListBean> infoList) {
            this.infoList = infoList;
        }

        /**
         * Empty type with no fields; adding fields here changes DataBean.exts only, not the exts
         * field of each InfoListBean.
         */
        public static class ExtsBean {
        }

        /**
         * Paging counts held as Integer wrappers, so each may be null and unboxing a null one into
         * an int throws NullPointerException. No check ties total, pageSize and currentPage to
         * each other.
         */
        public static class PageInfoBean {

            private Integer currentPage;
            private Integer pageSize;
            private Integer total;

            public Integer getCurrentPage() {
                return currentPage;
            }

            public Integer getPageSize() {
                return pageSize;
            }

            public Integer getTotal() {
                return total;
            }

            public void setCurrentPage(Integer currentPage) {
                this.currentPage = currentPage;
            }

            public void setPageSize(Integer pageSize) {
                this.pageSize = pageSize;
            }

            public void setTotal(Integer total) {
                this.total = total;
            }
        }

        /**
         * Groups four rule parts; three use empty nested types, so only datasource can hold a
         * value beyond mere presence.
         */
        public static class RulesBean {

            /**
             * Typed Object, so its runtime type is whatever the caller set and must be checked
             * before casting.
             */
            private Object datasource;
            private DeliveryHookBean deliveryHook;
            private TagsBean tags;
            private WhitelistBean whitelist;

            public Object getDatasource() {
                return datasource;
            }

            public DeliveryHookBean getDeliveryHook() {
                return deliveryHook;
            }

            public TagsBean getTags() {
                return tags;
            }

            public WhitelistBean getWhitelist() {
                return whitelist;
            }

            public void setDatasource(Object datasource) {
                this.datasource = datasource;
            }

            public void setDeliveryHook(DeliveryHookBean deliveryHook) {
                this.deliveryHook = deliveryHook;
            }

            public void setTags(TagsBean tags) {
                this.tags = tags;
            }

            public void setWhitelist(WhitelistBean whitelist) {
                this.whitelist = whitelist;
            }

            /**
             * Has no fields, like TagsBean and WhitelistBean below; an instance only signals
             * presence.
             */
            public static class DeliveryHookBean {
            }

            public static class TagsBean {
            }

            public static class WhitelistBean {
            }
        }

        /**
         * One entry of infoList. Numeric fields are wrappers (Integer, Long, Double), so an unset
         * field reads as null, and assigning it to a primitive local unboxes it and throws
         * NullPointerException on null.
         */
        public static class InfoListBean {

            private Integer category1;
            private Integer category2;
            private Integer deliveryId;
            private String description;
            /**
             * startTime and endTime are stored as given; nothing here checks that startTime comes
             * before endTime.
             */
            private Long endTime;
            /**
             * Inside InfoListBean the simple name ExtsBean resolves to the nested class declared
             * further down, which shadows DataBean.ExtsBean, so this field holds the type with
             * buyUrl, image and the other descriptors.
             */
            private ExtsBean exts;
            private Object foreignKey;
            private Object groupId;
            private Integer id;
            private String image;
            private Integer infoId;
            private Integer itemId;
            private String keywords;
            private String link;
            private String merakTags;
            private String name;
            private String orderNumber;
            private Integer parent;
            private Object scm;
            private Double score;
            private Long startTime;
            private Integer storeId;
            private String tags;
            private String title;
            private String type;
            /**
             * relInfo and tagModelList use List<?>, so elements come back as Object and the caller
             * must cast to the real element type; ExtsBean below keeps its own separate relInfo.
             */
            private List<?> relInfo;
            private List<?> tagModelList;

            public Integer getCategory1() {
                return category1;
            }

            public Integer getCategory2() {
                return category2;
            }

            public Integer getDeliveryId() {
                return deliveryId;
            }

            public String getDescription() {
                return description;
            }

            public Long getEndTime() {
                return endTime;
            }

            public ExtsBean getExts() {
                return exts;
            }

            public Object getForeignKey() {
                return foreignKey;
            }

            public Object getGroupId() {
                return groupId;
            }

            public Integer getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public Integer getInfoId() {
                return infoId;
            }

            public Integer getItemId() {
                return itemId;
            }

            public String getKeywords() {
                return keywords;
            }

            public String getMerakTags() {
                return merakTags;
            }

            public String getName() {
                return name;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public Integer getParent() {
                return parent;
            }

            public Object getScm() {
                return scm;
            }

            public Double getScore() {
                return score;
            }

            public Long getStartTime() {
                return startTime;
            }

            public Integer getStoreId() {
                return storeId;
            }

            public String getTags() {
                return tags;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<?> getRelInfo() {
                return relInfo;
            }

            public List<?> getTagModelList() {
                return tagModelList;
            }

            public void setCategory1(Integer category1) {
                this.category1 = category1;
            }

            public void setCategory2(Integer category2) {
                this.category2 = category2;
            }

            public void setDeliveryId(Integer deliveryId) {
                this.deliveryId = deliveryId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setEndTime(Long endTime) {
                this.endTime = endTime;
            }

            public void setExts(ExtsBean exts) {
                this.exts = exts;
            }

            public void setForeignKey(Object foreignKey) {
                this.foreignKey = foreignKey;
            }

            public void setGroupId(Object groupId) {
                this.groupId = groupId;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setInfoId(Integer infoId) {
                this.infoId = infoId;
            }

            public void setItemId(Integer itemId) {
                this.itemId = itemId;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public void setMerakTags(String merakTags) {
                this.merakTags = merakTags;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public void setParent(Integer parent) {
                this.parent = parent;
            }

            public void setScm(Object scm) {
                this.scm = scm;
            }

            public void setScore(Double score) {
                this.score = score;
            }

            public void setStartTime(Long startTime) {
                this.startTime = startTime;
            }

            public void setStoreId(Integer storeId) {
                this.storeId = storeId;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setRelInfo(List<?> relInfo) {
                this.relInfo = relInfo;
            }

            public void setTagModelList(List<?> tagModelList) {
                this.tagModelList = tagModelList;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            /**
             * Descriptor set for one entry: buyUrl, controlUrl and productCode each have their own
             * class, while customUrl, darkImage, image, name and title all share CustomUrlBean,
             * the only descriptor class with a value field.
             */
            public static class ExtsBean {

                private BuyUrlBean buyUrl;
                private ControlUrlBean controlUrl;
                private CustomUrlBean customUrl;
                /**
                 * darkImage, image, name and title reuse CustomUrlBean, so a change to that class
                 * affects all five CustomUrlBean fields at once.
                 */
                private CustomUrlBean darkImage;
                private CustomUrlBean image;
                private CustomUrlBean name;
                private ProductCodeBean productCode;
                private CustomUrlBean title;
                /**
                 * Separate from InfoListBean.relInfo; setting one does not touch the other.
                 */
                private List<?> relInfo;

                public BuyUrlBean getBuyUrl() {
                    return buyUrl;
                }

                public ControlUrlBean getControlUrl() {
                    return controlUrl;
                }

                public CustomUrlBean getCustomUrl() {
                    return customUrl;
                }

                public CustomUrlBean getDarkImage() {
                    return darkImage;
                }

                public CustomUrlBean getImage() {
                    return image;
                }

                public CustomUrlBean getName() {
                    return name;
                }

                public ProductCodeBean getProductCode() {
                    return productCode;
                }

                public CustomUrlBean getTitle() {
                    return title;
                }

                public List<?> getRelInfo() {
                    return relInfo;
                }

                public void setBuyUrl(BuyUrlBean buyUrl) {
                    this.buyUrl = buyUrl;
                }

                public void setControlUrl(ControlUrlBean controlUrl) {
                    this.controlUrl = controlUrl;
                }

                public void setCustomUrl(CustomUrlBean customUrl) {
                    this.customUrl = customUrl;
                }

                public void setDarkImage(CustomUrlBean darkImage) {
                    this.darkImage = darkImage;
                }

                public void setImage(CustomUrlBean image) {
                    this.image = image;
                }

                public void setName(CustomUrlBean name) {
                    this.name = name;
                }

                public void setProductCode(ProductCodeBean productCode) {
                    this.productCode = productCode;
                }

                public void setTitle(CustomUrlBean title) {
                    this.title = title;
                }

                public void setRelInfo(List<?> relInfo) {
                    this.relInfo = relInfo;
                }

                /**
                 * Holds key, title and type strings plus a list; it has the same members as
                 * ControlUrlBean and ProductCodeBean but is a distinct type, so an instance of one
                 * cannot be assigned to a field of another.
                 */
                public static class BuyUrlBean {

                    private String key;
                    private String title;
                    private String type;
                    /**
                     * Its getter and setter follow this exact spelling; the elements are untyped,
                     * so readers cast each one.
                     */
                    private List<?> customDataSrouce;

                    public String getKey() {
                        return key;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getType() {
                        return type;
                    }

                    public List<?> getCustomDataSrouce() {
                        return customDataSrouce;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setCustomDataSrouce(List<?> customDataSrouce) {
                        this.customDataSrouce = customDataSrouce;
                    }
                }

                /**
                 * Same member set as BuyUrlBean, kept as its own type for the controlUrl field.
                 */
                public static class ControlUrlBean {

                    private String key;
                    private String title;
                    private String type;
                    private List<?> customDataSrouce;

                    public String getKey() {
                        return key;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getType() {
                        return type;
                    }

                    public List<?> getCustomDataSrouce() {
                        return customDataSrouce;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setCustomDataSrouce(List<?> customDataSrouce) {
                        this.customDataSrouce = customDataSrouce;
                    }
                }

                /**
                 * Shared by five ExtsBean fields; the value string is what sets it apart from the
                 * other descriptor classes.
                 */
                public static class CustomUrlBean {

                    private String key;
                    private String title;
                    private String type;
                    /**
                     * Null until set, so readers of an image or title descriptor get null here,
                     * not an empty string, when nothing was stored.
                     */
                    private String value;
                    private List<?> customDataSrouce;

                    public String getKey() {
                        return key;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getValue() {
                        return value;
                    }

                    public List<?> getCustomDataSrouce() {
                        return customDataSrouce;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    public void setCustomDataSrouce(List<?> customDataSrouce) {
                        this.customDataSrouce = customDataSrouce;
                    }
                }

                /**
                 * Same members as BuyUrlBean, used only for the productCode field.
                 */
                public static class ProductCodeBean {

                    private String key;
                    private String title;
                    private String type;
                    private List<?> customDataSrouce;

                    public String getKey() {
                        return key;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getType() {
                        return type;
                    }

                    public List<?> getCustomDataSrouce() {
                        return customDataSrouce;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public void setCustomDataSrouce(List<?> customDataSrouce) {
                        this.customDataSrouce = customDataSrouce;
                    }
                }
            }
        }
    }

    /**
     * Getters return stored references directly; getData gives the live DataBean, so setters
     * called on it change this object's payload.
     */
    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getDataExt() {
        return dataExt;
    }

    public Object getDevMsg() {
        return devMsg;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Compares from the constant side so a null code returns false instead of throwing; the match
     * is exact and case-sensitive, so "200" gives true while null, "201" or "200 " give false.
     */
    public boolean isSuccess() {
        return "200".equals(getCode());
    }
    /**
     * The result of isSuccess is computed on each call and not cached, so changing code here
     * changes what it reports next time.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the given reference without copying; null is accepted and later makes getData return
     * null.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDataExt(Object dataExt) {
        this.dataExt = dataExt;
    }

    public void setDevMsg(Object devMsg) {
        this.devMsg = devMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
