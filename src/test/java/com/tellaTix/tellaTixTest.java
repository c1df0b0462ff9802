/*
 * Empty subclass in com.tellaTix: every test is inherited from apps.AppTest.
 */
package com.tellaTix;

public class tellaTixTest extends apps.AppTest {
}
