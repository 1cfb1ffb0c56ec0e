/*
 * Keeps a view in step with the favorite FM frequencies and steps through them. The favorites live
 * in a FavoriteFreqModel that is built lazily on first use. loadBeans hands them to the view
 * through a callback, while add and remove go straight to the model. The stepping methods copy the
 * favorites' frequencies in model order. From an exact match they move to its neighbour; otherwise
 * they use findBracketIndices. They then report the pick to the view.
 */
package app.fm.presenter;

import app.fm.bean.FavoriteBean;

import app.fm.model.FavoriteFreqModel;
import app.fm.view.FmBeanView;
import app.base.BasePresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FmBeanPresenter extends BasePresenter<FmBeanView> {

    /**
     * Built on the first getModel call through FmModelProvider, then reused.
     */
    public final Lazy model$delegate;

    public final FavoriteFreqModel getModel() {
        return (FavoriteFreqModel) this.model$delegate.getValue();
    }

    public FmBeanPresenter() {
        this.model$delegate = LazyKt.lazy(FmModelProvider.INSTANCE);
    }

    public void loadBeans() {
        // Adapts the model's Kotlin callback: invoke casts the list, rejects null through the
        // parameter check and hands the list to the view.
        final class BeansConsumer extends kotlin.jvm.internal.Lambda implements Function1 {
            public final void accept(List<FavoriteBean> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                view.setBeans(list);
            }

            @Override
            public Object invoke(Object p1) {
                accept((List) p1);
                return Unit.INSTANCE;
            }

            public BeansConsumer() {
                super(1);
            }
        }
        getModel().getAllBeans(new BeansConsumer());
    }

    public void removeBean(double freq) {
        getModel().deleteWithFreq(freq);
    }

    public void addBean(FavoriteBean bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        getModel().addFavorite(bean);
    }

    /**
     * An exact match moves to the following entry, or stays put when it is last. Otherwise the
     * first greater entry wins, wrapping to the first entry when none is greater. For [88.1, 95.0,
     * 101.2], 90.0 gives 95.0 and 105.0 gives 88.1. A null or empty list returns currentFreq and
     * leaves the view alone.
     */
    public double getNextFrequency(double currentFreq) {
        double nextFreq;
        List<FavoriteBean> list = getModel().getBeans();
        if (list != null) {
            List<Double> freqList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            for (FavoriteBean it : list) {
                freqList.add(it.getFrequency());
            }
            if (freqList.isEmpty()) {
                nextFreq = currentFreq;
            } else if (freqList.contains(currentFreq)) {
                int idx = freqList.indexOf(currentFreq) + 1;
                if (idx < freqList.size()) {
                    nextFreq = freqList.get(idx);
                } else {
                    nextFreq = freqList.get(idx - 1);
                }
                view.setCenterFrequency(nextFreq);
            } else {
                int idx = findBracketIndices(currentFreq, freqList).getSecond();
                if (idx < freqList.size()) {
                    nextFreq = freqList.get(idx);
                } else {
                    nextFreq = freqList.get(idx - 1);
                }
                view.setCenterFrequency(nextFreq);
            }
        } else {
            nextFreq = currentFreq;
        }
        return nextFreq;
    }

    /**
     * This mirrors getNextFrequency: an exact match moves to the preceding entry, or stays put
     * when it is first. Otherwise it takes the entry before the first greater one, clamped to the
     * first entry, or the last entry when none is greater. For [88.1, 95.0, 101.2], 90.0 and 80.0
     * both give 88.1 and 105.0 gives 101.2. Results go to setCurrentFrequency, not
     * setCenterFrequency.
     */
    public double getPrevFrequency(double currentFreq) {
        List<FavoriteBean> beans = getModel().getBeans();
        double prevFreq = currentFreq;

        if (beans != null) {

            List<Double> freqList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(beans, 10));
            for (FavoriteBean it : beans) {
                freqList.add(it.getFrequency());
            }
            if (freqList.isEmpty()) {
                return currentFreq;
            } else if (freqList.contains(currentFreq)) {
                int idx = freqList.indexOf(currentFreq) - 1;
                if (idx >= 0) {
                    prevFreq = freqList.get(idx);
                } else {
                    prevFreq = freqList.get(idx + 1);
                }
            } else {
                int idx = findBracketIndices(currentFreq, freqList).getFirst();
                if (idx >= 0) {
                    prevFreq = freqList.get(idx);
                } else {
                    prevFreq = freqList.get(idx + 1);
                }
            }
            view.setCurrentFrequency(prevFreq);
        }

        return prevFreq;
    }

    /**
     * Uses exact double equality. A null list returns false without touching the view; an empty
     * list reports not selected.
     */
    public boolean updateSelection(double freq) {
        List<FavoriteBean> list = getModel().getBeans();
        if (list == null) {
            return false;
        }
        boolean isCurrent;
        for (Object element : list) {
            FavoriteBean it = (FavoriteBean) element;
            isCurrent = it.getFrequency() == freq;
            if (isCurrent) {
                view.setFavoriteSelected(true);
                return true;
            }
        }
        view.setFavoriteSelected(false);
        return false;
    }

    // Indices one below the first entry greater than freq and of that entry, kept inside the list;
    // (last, 0) when no entry is greater.
    public final Pair<Integer, Integer> findBracketIndices(double freq, List<Double> freqList) {
        int size = freqList.size();
        // An empty list yields (0, 0); both stepping methods return before calling this with one.
        Integer prevIndex = size > 0 ? size - 1 : 0;
        Integer nextIndex = 0;
        for (int idx = 0; idx < size; idx++) {
            if (freq < freqList.get(idx)) {

                prevIndex = (idx - 1) >= 0 ? (idx - 1) : 0;
                // Both indices stay inside the list. For size 4 and a first greater entry at idx 3
                // the result is (2, 3); at idx 0 it is (0, 0).
                nextIndex = idx;
                break;
            }

        }
        return new Pair<>(prevIndex, nextIndex);
    }

}
