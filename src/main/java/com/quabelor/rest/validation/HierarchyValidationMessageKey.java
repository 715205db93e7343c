/*
 * Declares hierarchy-specific validation keys as string constants next to the inherited general
 * ones; each value is a key string of the kind ValidationResult stores through addErrorMessage.
 */
package com.quabelor.rest.validation;

/**
 * Extending the base interface makes its keys reachable through this name too, e.g.
 * HierarchyValidationMessageKey.MUST_BE_UNIQUE; every value here starts with "hierarchy", so none
 * clashes with a base key.
 */
public interface HierarchyValidationMessageKey extends ValidationMessageKey {
	String CATEGORY_LABELS_LESS_THAN_NODE_LEVELS = "hierarchyCategoryLabelsLessThanNodeLevels";
	String INCORRECT_CHILD_NODE_LEVEL = "hierarchyIncorrectChildNodeLevel";
	String NODE_INVALID_DEFAULT_VALUE = "hierarchyNodeInvalidDefaultValue";
	String NODE_VALUE_IS_REQUIRED = "hierarchyNodeValueIsRequired";
	String NODE_VALUE_MUST_BE_UNIQUE = "hierarchyNodeValueMustBeUnique";
	String NODE_VALUE_MUST_BEGIN_WITH_ALPHANUMERIC = "hierarchyNodeValueMustBeginWithAlphaNumeric";
	String NODE_LEVEL_EXCEEDED_NUMBER_OF_CATEGORY = "hierarchyNodeLevelExceededNumOfCategory";
	String VALUES_REQUIRE_CORRESPONDING_CATEGORY_LABELS = "hierarchyValuesRequireCorrespondingCategoryLabels";
	String VALUES_MUST_HAVE_DEPTH_EQUAL_CATEGORY_LABELS_COUNT = "hierarchyValuesMustHaveSameDepthAsCategoryLabelsCount";
}
