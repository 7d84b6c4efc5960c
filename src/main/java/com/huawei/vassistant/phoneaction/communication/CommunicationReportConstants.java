package com.huawei.vassistant.phoneaction.communication;

/**
 * Communication report constants
 */
public class CommunicationReportConstants {
}
