/*
 * Empty subclass in com.calmeTix: every test is inherited from apps.AppTest.
 */
package com.calmeTix;

public class calmeTixTest extends apps.AppTest {
}
