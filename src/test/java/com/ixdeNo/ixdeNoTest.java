/*
 * Empty subclass in com.ixdeNo: every test is inherited from apps.AppTest.
 */
package com.ixdeNo;

public class ixdeNoTest extends apps.AppTest {
}
