package com.alibaba.aliyun.component.datasource.entity.message;

/**
 * The answer of the notification overview (NotifyMessageRequest): how many notifications have not been
 * shown yet and the latest of them, with its icon, title, text and where a tap on it leads.
 */
public class NotifyOverviewInfoResult {
    private NotificationOverviewVo result;

    public NotificationOverviewVo getResult() {
        return result;
    }

    public static class NotificationOverviewVo {
        private int notNotifiedMessageCount;
        private MessageVo latestNotNotifiedMessage;

        public int getNotNotifiedMessageCount() {
            return notNotifiedMessageCount;
        }

        public MessageVo getLatestNotNotifiedMessage() {
            return latestNotNotifiedMessage;
        }

        public static class MessageVo {
            private String icon;
            private String title;
            private String content;
            private Extra extra;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public Extra getExtra() {
                return extra;
            }

            /** Where a tap leads: the target address and its action. */
            public static class Extra {
                private String target_;
                private String action_;

                public String getTarget_() {
                    return target_;
                }

                public String getAction_() {
                    return action_;
                }
            }
        }
    }
}
