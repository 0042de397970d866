/*
 * Holds a single DashboardStatisticsData object behind a plain getter and setter, with no other
 * logic.
 */
package com.selmetor.sales.model.data;

public class StatisticDataDashboard{
    DashboardStatisticsData statistics;

    public DashboardStatisticsData getStatistics() {
        return statistics;
    }

    public void setStatistics(DashboardStatisticsData statistics) {
        this.statistics = statistics;
    }
}
