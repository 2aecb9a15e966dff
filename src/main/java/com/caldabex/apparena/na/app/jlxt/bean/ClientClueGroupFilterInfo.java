/*
 * Holds per-category clue counts used for filtering: total, assignment, follow-up, contract and
 * service states, plus weekly and monthly new-clue numbers. Each count is a primitive int, so a
 * field absent from the data stays 0 rather than null.
 */
package com.caldabex.apparena.na.app.jlxt.bean;

public class ClientClueGroupFilterInfo {

        /**
         * 全部
         */
        public int totalNum;
        /**
         * 新分配
         */
        public int assignNum;
        /**
         * 今日待跟进
         */
        public int followNum;
        /**
         * 未联系
         */
        public int unFollowNum;
        /**
         * 今天成交
         */
        public int todayContractNum;
        /**
         * 意向客户
         */
        public int nServiceNum;
        /**
         * 即将到期
         */
        public int willServiceNum;
        /**
         * 已过期
         */
        public int expireServiceNum;
        /**
         * 已服务未登记
         */
        public int unregisteredServiceNum;
        /**
         * 上周新增线索
         */
        public int preWeekNum;
        /**
         * 本周新增线索
         */
        public int currentWeekNum;
        /**
         * 上月新增线索
         */
        public int preMonthNum;
        /**
         * 本月新增线索
         */
        public int currentMonthNum;

        /**
         * 服务中
         */
        public int inServiceNum;
        /**
         * 已结束
         */
        public int endServiceNum;
}
