/*
 * Record filters that PddRecordFragment maps to groupStatus codes "0" through "3" in declaration
 * order.
 */
package cn.jalrenia.userapp.coupon.pdd.record

enum class RecordStatus {
    ALL,
    ING,
    END,
    INVALID,
}
