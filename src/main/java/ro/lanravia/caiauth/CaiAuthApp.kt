/*
 * Application subclass that adds no behaviour of its own.
 */
package ro.lanravia.caiauth

import android.app.Application

class CaiAuthApp : Application()
