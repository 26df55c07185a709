/*
 * Names network requests by an id and a URL; the enum WOSHOULI supplies both for each constant.
 */
package io.cordova.hellocordova.tools;

/**
 * 网络请求 id
 */
public interface HttpRequestID {
    int getId();
    String getUrl();

    enum WOSHOULI implements HttpRequestID {

        /**
         * 启动页,检测功能
         */
        CHECK,
        ;

        @Override
        public int getId() {
            // Ids follow declaration order, so inserting or reordering constants changes them.
            return this.ordinal();
        }

        @Override
        public String getUrl() {
            // A constant with no case below gets just this base address.
            StringBuilder url = new StringBuilder("http://203.0.113.10:8108/tbss");
            switch (this) {
                case CHECK:
                    url.append("/appServerController/appCheck.do");
                    break;
            }
            return url.toString();
        }
    }
}
