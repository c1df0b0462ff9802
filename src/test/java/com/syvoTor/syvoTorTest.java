/*
 * Empty subclass in com.syvoTor: every test is inherited from apps.AppTest.
 */
package com.syvoTor;

public class syvoTorTest extends apps.AppTest {
}
