/*
 * Empty subclass in com.melsaNix: every test is inherited from apps.AppTest.
 */
package com.melsaNix;

public class melsaNixTest extends apps.AppTest {
}
