package com.lansadex.openkernel.impl.counters;

import com.lansadex.openfoundation.reflect.XPInvocationTargetException;
import com.lansadex.openfoundation.reflect.XPMethod;
import com.lansadex.openfoundation.util.IXPList;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPType;
import com.lansadex.openkernel.counters.CounterInfo;
import com.lansadex.openkernel.counters.IOKCounterCategoryInstance;
import com.lansadex.openkernel.counters.IOKCounterInfo;
import com.lansadex.openkernel.counters.OKCounterCategoryInstance;
import com.lansadex.openkernel.counters.OKCounterInfo;
import com.lansadex.openkernel.counters.OKElapsedTimeCounter;
import com.lansadex.openkernel.counters.OKFloatCounter;
import com.lansadex.openkernel.counters.OKIntegerCounter;
import com.lansadex.openkernel.counters.OKRateCounter;
import com.lansadex.openkernel.exceptions.OKCountersException;

public class CounterCategoryIntrospector
{
	public static final String PREFIX_COUNTER_VALUE = "GetCounter";
	public static final String PREFIX_COUNTER_INFO = "GetCounterInfo";

	public static final String DEFAULT_INSTANCE_NAME = "instance";

	// For the counter objects of types 1 (integer), 2 (float), 3 (rate) and 4 (elapsed time) of an
	// OKCounterCategoryInstance: class, value method, return type (1 = long, 2 = float), counter type (1 = raw, 2 = rate)
	private static final Class[] COUNTER_OBJECT_CLASSES = {OKIntegerCounter.class, OKFloatCounter.class, OKRateCounter.class, OKElapsedTimeCounter.class};
	private static final String[] COUNTER_OBJECT_VALUE_METHODS = {"getValue", "getFloatValue", "getValue", "getAvgTimeMS"};
	private static final int[] COUNTER_OBJECT_RETURN_TYPES = {1, 2, 1, 2};
	private static final int[] COUNTER_OBJECT_TYPES = {1, 1, 2, 1};

	private CounterCategoryIntrospector()
	{
	}

	private static void ThrowReflectionException(String className, String methodName, String message) throws OKCountersException
	{
		CounterCategoryIntrospector.ThrowReflectionException((new StringBuffer()).append(className).append(":").append(methodName).toString(), message);
	}

	private static void ThrowReflectionException(String ID, String message) throws OKCountersException
	{
		String errorMessage = (new StringBuffer()).append("[Introspector] ").append(ID).append(" - ").append(message).toString();
		throw new OKCountersException(errorMessage);
	}

	private static void Log(int logLevel, String className, String methodName, String message)
	{
		CounterCategoryIntrospector.Log(logLevel, (new StringBuffer()).append(className).append(":").append(methodName).toString(), message);
	}

	private static void Log(int logLevel, String ID, String message)
	{
		String prefix = (new StringBuffer()).append("[Introspector] ").append(ID).append(" - ").append(message).toString();
	}

	/**
	 * Builds a CategoryInstancePatron for the given category instance, choosing a category name
	 * and a category instance name that are unique within the repository.
	 */
	public static CategoryInstancePatron GenerateCounters(OCSystemRepository counterInstancePatronRepo, IOKCounterCategoryInstance catInst, String appName) throws OKCountersException
	{
		// ... create unique Category identifier
		String categoryNamePrefix = ConvertToLegalName((new StringBuffer()).append(appName).append(".").toString());
		String categoryDesc = ConvertToLegalName(catInst.GetCategoryDescription(), true);

		int i = 0;
		CategoryInfoPatron catInfoPatron = null;
		String categoryName = ConvertToLegalName(catInst.GetCategoryName());
		String catInstClassName = XPType.GetName(catInst.getClass());
		if (null == categoryName || 0 == XPStringUtility.Compare("", categoryName))
		{
			categoryName =  ConvertToLegalName(catInstClassName);
		}
		String generatedCategoryName = (new StringBuffer()).append(categoryNamePrefix).append(categoryName).toString();

		//
		// To create unique identifiers for our categories:
		//
		// Generate a unique category name based on the ClassName and Category Name.
		// We'll take only the legal chars from the provided Category Name and Class Name.
		// We'll use a prefix of the application name.
		// The category name is used if present, otherwise the class name.
		for (;;)
		{
			//
			// Now retrieve CounterInstances for the generated name and check to see do we have an
			// existing category with the same name.
			//
			CounterInstancePatron[] counterInstancePatrons = counterInstancePatronRepo.GetCounterInstances(new CounterCollectionIdentifier(generatedCategoryName, null, null));

			// If the repository didn't find at least one counterInstance then
			// there are no counters with that name and we're ok.
			if (null == counterInstancePatrons || 0 == counterInstancePatrons.length)
			{
				catInfoPatron = new CategoryInfoPatron(catInst, generatedCategoryName, categoryDesc, catInstClassName);
	
			    break;
			}

			// Now we have to verify whether these counter categories are the same categories or different
			// categories simply having the same auto-generated name.
			if (0 == XPStringUtility.Compare(counterInstancePatrons[0].GetCounterPatron().GetCategoryPatron().GetClassName(), catInstClassName))
			{
				//
				// In this case, we have a similar category patron (based on class name)
				// so the CounterInstancePatron should point to a common CategoryPatron
				//
				catInfoPatron = (CategoryInfoPatron)counterInstancePatrons[0].GetCounterPatron().GetCategoryPatron();

			    break;
			}

			//
			// In this case, we have similar categories with different information (using the generated name).
			// So lets generate a second category name using the ctr to ensure uniqueness
			//
			generatedCategoryName = GenerateNextCategoryName(categoryNamePrefix, categoryName, i);
			i++;
		}

		//
		// Now deal with the category instance here...
		//
		int j = 0;
		String categoryInstName = null;
		String generatedCategoryInstName = null;
		String instanceName = ConvertToLegalName(catInst.GetCategoryInstanceName());
		String instanceDesc = ConvertToLegalName(catInst.GetCategoryInstanceDescription(), true);
		if (null == instanceName || 0 == XPStringUtility.Compare("", instanceName))
		{
			// the default instance name always gets a numeric suffix
			categoryInstName =  ConvertToLegalName(CounterCategoryIntrospector.DEFAULT_INSTANCE_NAME);
			generatedCategoryInstName = GenerateNextCategoryInstanceName(categoryInstName, j);
			j++;
		}
		else
		{
			categoryInstName = instanceName;
			generatedCategoryInstName = categoryInstName;
		}
		
		//
		// If the generated category instance name isn't unique we use a ctr
		// to generate a valid next name from the seed name.
		//
		while (counterInstancePatronRepo.ContainsCategoryInstance(generatedCategoryName, generatedCategoryInstName))
		{
			generatedCategoryInstName = GenerateNextCategoryInstanceName(categoryInstName, j);
			j++;
		}

		CategoryInstancePatron catInstancePatron = new CategoryInstancePatron(catInst, catInfoPatron, generatedCategoryInstName, instanceDesc);
		
		return catInstancePatron;
	}

	private static String GenerateNextCategoryName(String categoryNamePrefix, String categoryName, int iterationNum)
	{
		return (new StringBuffer()).append(categoryNamePrefix).append(categoryName).append("_").append(XPConvert.ToString(iterationNum + 1)).toString();
	}

	private static String GenerateNextCategoryInstanceName(String categoryInstanceName, int iterationNum)
	{
		return (new StringBuffer()).append(categoryInstanceName).append("_").append(XPConvert.ToString(iterationNum + 1)).toString();
	}

	private static String GenerateNextCounterName(String counterName, int iterationNum)
	{
		return (new StringBuffer()).append(counterName).append("_").append(XPConvert.ToString( iterationNum + 1)).toString();
	}

	/**
	 * Converts the provided name into a legal name that the OpenCounters application
	 * can use by only taking a specific set of chars from the original string.
	 * The worst case that this method can return is "", an empty string.
	 * The best case that this method can return is a legal version of the input String.
	 * This method does not allow spaces.
	 *
	 */
	public static String ConvertToLegalName(String name)
	{
		return CounterCategoryIntrospector.ConvertToLegalName(name, false);
	}

	/**
	 * Converts the provided name into a legal name that the OpenCounters application
	 * can use by only taking a specific set of chars from the original string.
	 * The worst case that this method can return is "", an empty string.
	 * The best case that this method can return is a legal version of the input String.
	 * This method wlll allow spaces based on the input parameter "areSpacesLegal".
	 *
	 */
	public static String ConvertToLegalName(String name, boolean areSpacesLegal)
	{
		if (null == name || 0 == name.length())
		{
			return "";
		}

		char[] chs = XPStringUtility.GetChars(name);
		XPStringBuilder strBuilder = new XPStringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			if ((chs[i] >= 'a' && chs[i] <= 'z') ||
			    (chs[i] >= 'A' && chs[i] <= 'Z') ||
			    (chs[i] >= '0' && chs[i] <= '9') ||
			    (chs[i] == '.') ||
			    (chs[i] == '_') ||
			    (chs[i] == '-'))
			{
				strBuilder.Append(chs[i]);
			}

			if (areSpacesLegal && chs[i] == ' ')
			{
				strBuilder.Append(chs[i]);
			}
		}

		if (0 == strBuilder.GetLength())
		{
			return "";
		}

		return strBuilder.ToString();
	}

	/**
	 * Verify this IOKCounterCategoryInstance add to the system
	 * has a valid type
	 *
	 */
	private static boolean IsValidCategory(IOKCounterCategoryInstance category)
	{
        XPType counterCatType = new XPType(category.getClass());
		if (null == counterCatType)
		{
			return false;
		}

		String m_currCounterCatClassName = counterCatType.GetName().substring(counterCatType.GetName().lastIndexOf('.') + 1);
		if (!counterCatType.IsPublic())
		{
			return false;
		}

		return true;
	}

	public static CounterInfoPatron[] GetCounterInfoPatrons(IOKCounterCategoryInstance category, CategoryInfoPatron categoryPatron) throws OKCountersException
	{
        XPArrayList counterInfoPatrons = new XPArrayList();
		if (category instanceof OKCounterCategoryInstance)
		{
			// the counters are the counter objects that the category's element info declares
			CounterInfo[] counterInfos = category.getCategory().getElementInfo();
			for (int i = 0; i < counterInfos.length; i++)
			{
				int kind = counterInfos[i].getCounterType() - 1;
				OKCounterInfo counterInfo = new OKCounterInfo(ConvertToLegalName(counterInfos[i].getCounterName()), COUNTER_OBJECT_TYPES[kind], ConvertToLegalName(counterInfos[i].getCounterDescription(), true));
				counterInfoPatrons.Add(new CounterInfoPatron(categoryPatron, new XPType(COUNTER_OBJECT_CLASSES[kind]), counterInfo, COUNTER_OBJECT_VALUE_METHODS[kind], COUNTER_OBJECT_RETURN_TYPES[kind]));
			}
			return ConvertToCounterInfoPatronArray(counterInfoPatrons);
		}
		if (!IsValidCategory(category))
		{
			ThrowReflectionException(XPType.GetName(category.getClass()), (new StringBuffer()).append("this object was not added to the OpenCounters system because the following category could not be added because the object's category name does not adhere to the OpenCounters contract. category name = ").append(category.GetCategoryName()).toString());
		} 

        XPType counterCatType = new XPType(category.getClass());
		if (null == counterCatType)
		{
			ThrowReflectionException(XPType.GetName(category.getClass()) , "this object was not added to the OpenCounters system because it could not be introspected for methods");
		} 

		String m_currCounterCatClassName = counterCatType.GetName().substring(counterCatType.GetName().lastIndexOf('.') + 1);
		XPMethod[] counterCatMethods = counterCatType.GetMethods();
		if (null != counterCatMethods)
		{
			for (int i = 0; i < counterCatMethods.length; i++)
			{
				XPMethod currMethod = counterCatMethods[i];
				// if there is some error, ConvertMethodToCounter throws an OKCountersException
				CounterCategoryIntrospector.ConvertMethodToCounter(category, counterCatType, categoryPatron, counterInfoPatrons, currMethod, m_currCounterCatClassName); 
			}
		}

		CounterInfoPatron[] counterInfoPatronsArr = CounterCategoryIntrospector.ConvertToCounterInfoPatronArray(counterInfoPatrons);
		if (null == counterInfoPatronsArr || 0 == counterInfoPatronsArr.length)
		{
			ThrowReflectionException(XPType.GetName(category.getClass()), (new StringBuffer()).append("this object was not added to the OpenCounters system because it had no methods that expose counters according to the OpenCounters contract (i.e. methods that start with the prefix: 'GetCounter'). category name = ").append(category.GetCategoryName()).toString());
		}

		return counterInfoPatronsArr;
	}

	private static CounterInfoPatron[] ConvertToCounterInfoPatronArray(IXPList arrayList)
	{
		if (null == arrayList)
		{
			return null;
		}

		CounterInfoPatron[] counterInfoPatronsArray = new CounterInfoPatron[arrayList.GetSize()];
		for (int i = 0; i < arrayList.GetSize(); i++)
		{
			counterInfoPatronsArray[i] = (CounterInfoPatron)arrayList.GetElement(i);
		}

		return counterInfoPatronsArray;
	}

	/**
	 * ConvertMethodToCounter
	 * This method does all the work of introspecting on the statically provided
	 * IOKCounterCategoryInstance.  The goal is to translate methods into suitable
	 * CounterInfoPatrons.
	 */
	private static void ConvertMethodToCounter(IOKCounterCategoryInstance category, XPType counterCatType, CategoryInfoPatron categoryPatron, XPArrayList counterInfoPatrons, XPMethod currMethod, String m_currCounterCatClassName) throws OKCountersException
	{
		String m_currCounterValueMethodName = currMethod.GetName();
		if (null != m_currCounterValueMethodName &&
		    m_currCounterValueMethodName.startsWith(CounterCategoryIntrospector.PREFIX_COUNTER_VALUE) &&
		    !m_currCounterValueMethodName.startsWith(CounterCategoryIntrospector.PREFIX_COUNTER_INFO) &&
		    0 != m_currCounterValueMethodName.compareTo(CounterCategoryIntrospector.PREFIX_COUNTER_VALUE))
		{
			//
			// First validate the Counter Value method and return type
			//
			if (!currMethod.IsPublic())
			{
				return;
			} 

			if (0 != currMethod.GetParameterTypes().length)
			{
				return;
			} 

			XPType currMethodReturnType = currMethod.GetReturnType();
			if (null == currMethodReturnType)
			{
				return;
			} 

			if (XPType.LONG.GetName() != currMethodReturnType.GetName() && XPType.FLOAT.GetName() != currMethodReturnType.GetName())
			{
				return;
			} 

			// 1 = long counter, 2 = float counter
			int m_currCounterValueMethodReturnType = 1;
			if (0 == XPStringUtility.Compare(XPType.LONG.GetName(), currMethodReturnType.GetName()))
			{
				m_currCounterValueMethodReturnType = 1;
			} 

			if (0 == XPStringUtility.Compare(XPType.FLOAT.GetName(), currMethodReturnType.GetName()))
			{
				m_currCounterValueMethodReturnType = 2;
			}

			//
			// Now retrieve the IOKCounterInfo object
			//
			OKCounterInfo currCounterInfo = CounterCategoryIntrospector.VerifyCounterInfoObject(counterInfoPatrons, category, counterCatType, m_currCounterCatClassName, m_currCounterValueMethodName); 

			CounterInfoPatron currCounterPatron = new CounterInfoPatron(categoryPatron, counterCatType, currCounterInfo, m_currCounterValueMethodName, m_currCounterValueMethodReturnType);
			counterInfoPatrons.Add(currCounterPatron);
		}
	}

	/**
	 * Looks up the static "GetCounterInfo..." method matching the counter value method and
	 * builds the counter info from it, falling back to an autogenerated one when it is missing or unusable.
	 */
	private static OKCounterInfo VerifyCounterInfoObject(XPArrayList counterInfoPatrons, IOKCounterCategoryInstance category, XPType counterCatType, String m_currCounterCatClassName, String m_currCounterValueMethodName)
	{
		String m_currCounterInfoMethodName = (new StringBuffer()).append(CounterCategoryIntrospector.PREFIX_COUNTER_INFO).append(m_currCounterValueMethodName.substring(CounterCategoryIntrospector.PREFIX_COUNTER_VALUE.length())).toString();
		XPType[] zeroParams = new XPType[0];
		try
		{
			XPMethod currInfoMethod = counterCatType.GetMethod(m_currCounterInfoMethodName, zeroParams);
			if (!currInfoMethod.IsStatic())
			{
				return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
			} 

			if (0 != currInfoMethod.GetParameterTypes().length)
			{
				return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
			} 

			XPType currInfoMethodReturnType = currInfoMethod.GetReturnType();
			if (null == currInfoMethodReturnType)
			{
				return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
			} 

			final XPType iokCounterInfoType = new XPType(IOKCounterInfo.class);
			if (iokCounterInfoType.GetName() != currInfoMethodReturnType.GetName())
			{
				return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
			}

			//
			// Invoke the Info method
			//
			IOKCounterInfo m_currCounterInfo = (OKCounterInfo)currInfoMethod.Invoke(category, zeroParams);
			if (null == m_currCounterInfo)
			{
				return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
			}

			return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterInfo, m_currCounterValueMethodName);
		}
		catch (XPInvocationTargetException e)
		{
            throw e.GetCauseException();
		}
		catch (Exception e)
		{
			return GenerateValidCounterInfoObject(counterInfoPatrons, m_currCounterValueMethodName);
		}
	}

	private static OKCounterInfo GenerateValidCounterInfoObject(XPArrayList counterInfoPatrons, IOKCounterInfo currCounterInfo, String currCounterValueMethodName)
	{
		return CounterCategoryIntrospector.GenerateValidCounterInfoObject(counterInfoPatrons, currCounterValueMethodName, currCounterInfo.GetCounterName(), currCounterInfo.GetCounterDescription(), currCounterInfo.GetCounterType());
	}

	private static OKCounterInfo GenerateValidCounterInfoObject(XPArrayList counterInfoPatrons, String currCounterValueMethodName)
	{
		return CounterCategoryIntrospector.GenerateValidCounterInfoObject(counterInfoPatrons, currCounterValueMethodName, null, null, 1);
	}

	/**
	 * Builds a counter info with a name that is unique within counterInfoPatrons,
	 * a non-empty description and a supported counter type.
	 */
	private static OKCounterInfo GenerateValidCounterInfoObject(XPArrayList counterInfoPatrons, String currCounterValueMethodName, String counterName, String counterDesc, int counterType)
	{
		counterName = CounterCategoryIntrospector.ConvertToLegalName(counterName);
		if (null == counterName || 0 == XPStringUtility.Compare("", counterName))
		{
			// generate a default name
			counterName = XPStringUtility.Substring(currCounterValueMethodName, CounterCategoryIntrospector.PREFIX_COUNTER_VALUE.length());
		} 

		//
		// We need to ensure the counterName is unique to the list of counterInfoPatrons for this category
		//
		int j = 0;
		String generatedCounterName = counterName;
		for (int i = 0; i < counterInfoPatrons.GetSize(); i++)
		{
			if (0 == XPStringUtility.Compare(((CounterInfoPatron)counterInfoPatrons.GetElement(i)).GetCounterName(), generatedCounterName))
			{
				generatedCounterName = CounterCategoryIntrospector.GenerateNextCounterName(counterName, j);
				j++;
				// since we modified the generated name, go through the list again and make sure we don't see the same counter name yet again.
				i = -1;
			}
		}

		counterDesc = CounterCategoryIntrospector.ConvertToLegalName(counterDesc, true);
		if (null == counterDesc || 0 == XPStringUtility.Compare("", counterDesc))
		{
			counterDesc = (new StringBuffer()).append("autogenerated counter description for ").append(counterName).toString();
		}

		if ((counterType != 1) &&
		    (counterType != 2) &&
		    (counterType != 3))
		{
			counterType = 1;
		}

		return new OKCounterInfo(generatedCounterName, counterType, counterDesc);
	}
}
