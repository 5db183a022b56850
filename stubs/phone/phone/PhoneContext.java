// The phone stand-in's activity manager takes a copy of each receiver's filter when it is
// registered, as Android's does (stubs/phone); a filter changed afterwards does not change the
// earlier registration.
package phone;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneContext extends ShadowContextImpl {

	@Override
	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(receiver, filter == null ? null : new IntentFilter(filter));
	}

	@Override
	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return super.registerReceiver(receiver, filter == null ? null : new IntentFilter(filter), flags);
	}
}
