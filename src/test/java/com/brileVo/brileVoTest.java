/*
 * Empty subclass in com.brileVo: every test is inherited from apps.AppTest.
 */
package com.brileVo;

public class brileVoTest extends apps.AppTest {
}
