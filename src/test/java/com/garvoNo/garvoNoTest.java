/*
 * Empty subclass in com.garvoNo: every test is inherited from apps.AppTest.
 */
package com.garvoNo;

public class garvoNoTest extends apps.AppTest {
}
