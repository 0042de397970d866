/*
 * An empty class visible only within this package, with no fields or methods.
 */
package com.selmetor.sales.model.data;

class AllowedDocumentTypeForBankStmnt  {
}
