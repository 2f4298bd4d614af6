package com.quamenia.firstequipwork.bean;

/**
 * 订单列表的一行，字段与 HistoryOrdersModel 相同
 */
public class MyOrderBean extends HistoryOrdersModel {
}
