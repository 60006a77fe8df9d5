/*
 * Bundles an enabled flag with departure search criteria. The constructor is private, so instances
 * are created only through the nested builder. The builder copies its two values into a fresh
 * object on each build call, so one builder can produce several queries.
 */
package com.didi.echo.component.departure.helper;

/**
 * 上车点查询参数封装类
 */
public class DepartureQuery {

    private boolean enabled; // 是否启用
    private com.didi.echo.component.departure.overlay.DepartureCriteria criteria; // 查询条件

    private DepartureQuery() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public com.didi.echo.component.departure.overlay.DepartureCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(com.didi.echo.component.departure.overlay.DepartureCriteria criteria) {
        this.criteria = criteria;
    }

    public static class DepartureQueryBuilder {

        /**
         * Defaults to true, so a query built without withEnabled is enabled; criteria stays null
         * unless withCriteria is called.
         */
        private boolean enabled = true; // 是否启用
        private com.didi.echo.component.departure.overlay.DepartureCriteria criteria; // 查询条件

        public DepartureQueryBuilder() {

        }

        public DepartureQueryBuilder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DepartureQueryBuilder withCriteria(com.didi.echo.component.departure.overlay.DepartureCriteria criteria) {
            this.criteria = criteria;
            return this;
        }

        public DepartureQuery build() {
            DepartureQuery config = new DepartureQuery();
            config.setEnabled(this.enabled);
            config.setCriteria(this.criteria);
            return config;
        }

    }

}
