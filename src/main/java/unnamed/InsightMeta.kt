package unnamed

class InsightMeta(val tag: String)
