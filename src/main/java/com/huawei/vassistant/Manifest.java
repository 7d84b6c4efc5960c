/*
 * Holds an empty nested permission class that declares no constants.
 */
package com.huawei.vassistant;

public final class Manifest {
  public static final class permission {
  }
}
