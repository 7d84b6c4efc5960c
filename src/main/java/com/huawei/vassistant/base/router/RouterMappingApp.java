/*
 * Declares an empty class with no members; RouterInit makes no call to it.
 */
package com.huawei.vassistant.base.router;

public class RouterMappingApp {

}
