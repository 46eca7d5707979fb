package com.zalralix.api.data.collection;

// ===================================================
// DATA INSPECTOR --- see MiValueInspector
// ===================================================
public interface MiDataInspector extends MiValueInspector {

}
