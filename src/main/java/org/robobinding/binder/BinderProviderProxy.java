/*
 * Forwards both binder-creation calls to a delegate that can be swapped later through setProvider.
 * Until a real provider is set, a built-in placeholder makes both calls throw
 * UnsupportedOperationException.
 */
package org.robobinding.binder;

import org.robobinding.BinderProvider;
import org.robobinding.BindingContextFactory;
import org.robobinding.ItemBinder;
import org.robobinding.SubViewBinder;

final class BinderProviderProxy implements BinderProvider {
	/**
	 * The placeholder is used before setProvider runs, so an early call fails with a clear
	 * exception instead of a NullPointerException.
	 */
	private static final BinderProvider NULL = new BinderProvider() {
		@Override
		public final SubViewBinder createSubViewBinder(BindingContextFactory bindingContextFactory) {
			throw new UnsupportedOperationException();
		}

		@Override
		public final ItemBinder createItemBinder(BindingContextFactory bindingContextFactory) {
			throw new UnsupportedOperationException();
		}
	};

	private BinderProvider delegate;

	BinderProviderProxy() {
		this.delegate = BinderProviderProxy.NULL;
	}

	@Override
	public final ItemBinder createItemBinder(BindingContextFactory bindingContextFactory) {
		return this.delegate.createItemBinder(bindingContextFactory);
	}

	@Override
	public final SubViewBinder createSubViewBinder(BindingContextFactory bindingContextFactory) {
		return this.delegate.createSubViewBinder(bindingContextFactory);
	}

	/**
	 * Affects every later call. Passing null makes both create methods throw NullPointerException.
	 */
	public final void setProvider(BinderProvider provider) {
		this.delegate = provider;
	}
}
