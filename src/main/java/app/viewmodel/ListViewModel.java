package app.viewmodel;

import c.m.t;

public final class ListViewModel extends t {
}
