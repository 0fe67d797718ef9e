/*
 * Narrows the return type of the request builder's chained calls, so a fluent chain started on a
 * GlideRequest keeps that type. Most overrides call the superclass method of the same name and
 * cast the result, which relies on the superclass returning this object or a copy of this class.
 * Several route elsewhere: M and N both go to O, a goes to F_2, c_3 and clone go to H_2, f sets
 * the f31.g option through w, and z calls B with true. cloneRequest and withListener are named
 * aliases for g and L.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public final class GlideRequest extends k84 {
    public GlideRequest(com.bumptech.glide.Glide glide, s84 requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final nt D() {
        return (GlideRequest) super.D();
    }

    @Override
    public final k84 E(q84 listener) {
        return (GlideRequest) super.E(listener);
    }

    @Override
    public final k84 F_2(nt options) {
        return (GlideRequest) super.F_2(options);
    }

    @Override
    public final k84 H_2() {
        return (GlideRequest) super.H_2();
    }

    @Override
    public final k84 L(q84 listener) {
        return (GlideRequest) super.L(listener);
    }

    @Override
    public final k84 M(gv4 model) {
        // M and N take different model types but both go through O, so either kind of model
        // follows the same loading path.
        return (GlideRequest) super.O(model);
    }

    @Override
    public final k84 N(String model) {
        return (GlideRequest) super.O(model);
    }

    public final GlideRequest cloneRequest() {
        return (GlideRequest) super.g();
    }

    public final GlideRequest withListener(q84 listener) {
        return (GlideRequest) super.L(listener);
    }

    @Override
    public final GlideRequest r(int resourceId) {
        return (GlideRequest) super.r(resourceId);
    }

    @Override
    public final nt a(nt options) {
        return (GlideRequest) super.F_2(options);
    }

    @Override
    public final nt c_3() {
        return (GlideRequest) super.H_2();
    }

    @Override
    public final Object clone() {
        // clone goes through H_2, while cloneRequest and g go through the superclass g.
        return (GlideRequest) super.H_2();
    }

    @Override
    public final nt d(Class resourceClass) {
        return (GlideRequest) super.d(resourceClass);
    }

    @Override
    public final nt e(t01 strategy) {
        return (GlideRequest) super.e(strategy);
    }

    @Override
    public final nt f(f31 downsampleStrategy) {
        // The downsample strategy is not handled by its own superclass method; it is stored as the
        // value of the f31.g option.
        return (GlideRequest) super.w(f31.g, downsampleStrategy);
    }

    @Override
    public final nt g() {
        return (GlideRequest) super.g();
    }

    @Override
    public final nt i() {
        // Unlike the other overrides, this sets the inherited u flag itself and returns this, with
        // no superclass call.
        this.u = true;
        return this;
    }

    @Override
    public final nt l() {
        return (GlideRequest) super.l();
    }

    @Override
    public final nt m() {
        return (GlideRequest) super.m();
    }

    @Override
    public final nt n() {
        return (GlideRequest) super.n();
    }

    @Override
    public final nt q(int width, int height) {
        return (GlideRequest) super.q(width, height);
    }

    @Override
    public final nt s(ColorDrawable drawable) {
        return (GlideRequest) super.s(drawable);
    }

    @Override
    public final nt t() {
        return (GlideRequest) super.t();
    }

    @Override
    public final nt w(zk3 option, Object value) {
        return (GlideRequest) super.w(option, value);
    }

    @Override
    public final nt x(pi3 setting) {
        return (GlideRequest) super.x(setting);
    }

    @Override
    public final nt y() {
        return (GlideRequest) super.y();
    }

    @Override
    public final nt z(vv transformation) {
        return (GlideRequest) B(transformation, true);
    }

    @Override
    public final GlideRequest P(m31 value) {
        return (GlideRequest) super.P(value);
    }
}
