/*
 * ViewModel factory whose behaviour depends on kind. Kind 0 treats source as a Context and builds
 * a RetainedComponentViewModel. Any other kind treats source as a ComponentHolder and builds the
 * requested model from a new ViewModelComponent, using either a per-class provider or an assisted
 * factory plus a creation callback taken from the extras. The created model then gets a closeable
 * that forwards to the lifecycle's dispatchOnCleared. The single-argument create always throws, so
 * callers must supply extras.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;

public final class HiltViewModelFactory implements ViewModelFactory {
    /**
     * Only the difference between 0 and any other value matters in create.
     */
    public final int kind;
    /**
     * Must be a Context when kind is 0 and a ComponentHolder otherwise, or the casts in create
     * throw ClassCastException.
     */
    public final Object source;

    public HiltViewModelFactory(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final ViewModelBase create(Class modelClass) {
        // Both branches throw the same error, so only the extras overload can produce a model.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
            default:
                throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
        }
    }

    @Override
    public final ViewModelBase create(Class modelClass, ViewModelExtras extras) {
        switch (this.kind) {
            case 0: {
                // The extras go into a fresh ValueBox that is handed to the new view model.
                ValueBox extrasHolder = new ValueBox(17);
                extrasHolder.value = extras;
                // The ServiceContainer is reached through the entry point looked up from the
                // Context.
                ServiceContainer root = ((ServiceContainer)(ComponentEntryPoint)EntryPointAccess.fromContext((Context)this.source, ComponentEntryPoint.class)).root;
                RetainedComponent retained = new RetainedComponent(root, new KindedProvider(6));
                return new RetainedComponentViewModel(retained, extrasHolder);
            }
            default: {
                ViewModelLifecycle lifecycle = new ViewModelLifecycle();
                Class<ViewModelEntryPoint> entryPointClass = ViewModelEntryPoint.class;
                ComponentHolder components = (ComponentHolder)this.source;
                // The state handle comes from this call's extras, and a new component is built on
                // every call, so components are not shared between creations.
                StateHandle handle = StateHandles.createSavedStateHandle(extras);
                ViewModelComponent component = new ViewModelComponent((ServiceContainer)components.container, (RetainedComponent)components.retained, new ExtrasKey(20), handle);
                // The same component is read back through the entry point to reach its per-class
                // providers.
                ViewModelComponent providers = (ViewModelComponent)(ViewModelEntryPoint)KeyedNode.getEntryPoint(entryPointClass, component);
                // The size 20 matches the twenty put calls below.
                CollectionChecks.checkNonnegative(20, "expectedSize");
                // Keys are the view model class names.
                MapBuilder builder = new MapBuilder(20, 6);
                builder.put("il0", providers.il0Provider);
                builder.put("se1", providers.se1Provider);
                builder.put("lz1", providers.lz1Provider);
                builder.put("qz1", providers.qz1Provider);
                builder.put("wz1", providers.wz1Provider);
                builder.put("f02", providers.f02Provider);
                builder.put("fx2", providers.fx2Provider);
                builder.put("vy2", providers.vy2Provider);
                builder.put("v23", providers.v23Provider);
                builder.put("n33", providers.n33Provider);
                builder.put("it3", providers.it3Provider);
                builder.put("z14", providers.z14Provider);
                builder.put("z54", providers.z54Provider);
                builder.put("sj4", providers.sj4Provider);
                builder.put("rk4", providers.rk4Provider);
                builder.put("vl4", providers.vl4Provider);
                builder.put("yl4", providers.yl4Provider);
                builder.put("cn4", providers.cn4Provider);
                builder.put("np4", providers.np4Provider);
                builder.put("oz4", providers.oz4Provider);
                // The map is rebuilt on every call and queried by the binary class name; an
                // unknown class gives null, which the checks below handle.
                InstanceProvider provider = (InstanceProvider)builder.build().get(modelClass.getName());
                ExtrasKey callbackKey = CreationCallbacks.CREATION_CALLBACK_KEY;
                // The optional creation callback is read from the extras under the shared callback
                // key.
                UnaryFunction callback = (UnaryFunction)extras.map.get(callbackKey);
                KeyedNode.getEntryPoint(ViewModelEntryPoint.class, component);
                // Assisted factories are keyed by the Class object, not by its name.
                Object assistedFactory = AssistedFactories.factoriesByClass.get(modelClass);
                ViewModelBase viewModel;
                // Exactly two combinations are accepted: a map provider with no callback, or an
                // assisted factory with a callback. Every other combination throws.
                if (assistedFactory == null) {
                    if (callback != null) {
                        throw new IllegalStateException("Found creation callback but class " + modelClass.getName()
                                + " does not have an assisted factory specified in @HiltViewModel.");
                    }
                    if (provider == null) {
                        throw new IllegalStateException("Expected the @HiltViewModel-annotated class " + modelClass.getName()
                                + " to be available in the multi-binding of @HiltViewModelMap but none was found.");
                    }
                    viewModel = (ViewModelBase)provider.get();
                } else {
                    if (provider != null) {
                        throw new AssertionError("Found the @HiltViewModel-annotated class " + modelClass.getName()
                                + " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.");
                    }
                    if (callback == null) {
                        throw new IllegalStateException("Found @HiltViewModel-annotated class " + modelClass.getName()
                                + " using @AssistedInject but no creation callback was provided in CreationExtras.");
                    }
                    // The callback receives the assisted factory and must return the view model.
                    viewModel = (ViewModelBase)callback.invoke(assistedFactory);
                }
                // Clearing the model closes this, which forwards to the lifecycle's
                // dispatchOnCleared.
                Closeable closeable = lifecycle::dispatchOnCleared;
                CloseableRegistry registry = viewModel.registry;
                // A model without a registry gets no closeable attached here.
                if (registry != null) {
                    // If the registry is already cleared, the closeable is closed at once instead
                    // of being stored.
                    if (registry.cleared) {
                        CloseableRegistry.closeImmediately(closeable);
                    } else {
                        // Adding under the registry lock keeps concurrent additions to the list
                        // serialised.
                        synchronized (registry.lock) {
                            registry.closeables.add(closeable);
                        }
                    }
                }
                return viewModel;
            }
        }
    }

    @Override
    public final ViewModelBase createFromKClass(KotlinClass modelClass, ViewModelExtras extras) {
        int kind = this.kind;
        // Hands the Kotlin-class request, together with this factory, to ViewModelFactoryDefaults.
        return ViewModelFactoryDefaults.create(this, modelClass, extras);
    }
}
