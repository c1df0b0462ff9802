/*
 * Empty subclass in com.fenraNo: every test is inherited from apps.AppTest.
 */
package com.fenraNo;

public class fenraNoTest extends apps.AppTest {
}
