package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.util.IXPDictionary;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.openkernel.counters.IOKCounterCategory;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKIntegerCounter;

/**
 * Implementation of a repository that catalogues the counters registered so far together with their respective categories
 * and category instances.
 */
public class OCSystemRepository {
	
	IXPDictionary m_counters = new XPHashtable();
	IXPDictionary m_categories = new XPHashtable();
	IXPDictionary m_categoryInstances = new XPHashtable();

	public OCSystemRepository(CounterSystem parent) {
	}
	
	public synchronized void catalogCounterAndCategoryInfo(OKIntegerCounter ctr) {

		IOKCounterCategoryInstance catInst;
		IOKCounterCategory catInfo;
		catInst = ctr.getCategoryInstance();
		catInfo = ctr.getCategoryInstance().getCategory();
		
		// put counter and counter info in catalog
		m_counters.PutElement( ctr.getName(), ctr);		
		m_categories.PutElement( catInfo.getCategoryName(), catInfo);
		m_categoryInstances.PutElement( catInst, catInst);

	}
	
	public boolean categoryExists(String catName) {
		return ( m_categories.ContainsKey(catName));
	}
	
}
