/*
 * Empty subclass in com.syneRia: every test is inherited from apps.AppTest.
 */
package com.syneRia;

public class syneRiaTest extends apps.AppTest {
}
