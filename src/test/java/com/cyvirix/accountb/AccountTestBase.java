/*
 * Gives this package's tests one activated card and one the My tab reports as not activated.
 */
package com.cyvirix.accountb;

import com.cyvirix.AppTestBase;

/** The seed cards this package logs in with. */
abstract class AccountTestBase extends AppTestBase {
	static final String CARD = "6225880012345678";
	static final String NOT_ACTIVATED_CARD = "6225880087654321";
}
